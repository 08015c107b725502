/*
 * Draws a field of soft white dots that drift upward and fade, as a GLSurfaceView renderer on
 * OpenGL ES 2.0. Particle state lives in two float arrays that the constructor fills.
 * onSurfaceCreated builds the shader program and looks up the attribute locations. Each
 * onDrawFrame advances the particles by the elapsed time, copies the array into a direct buffer
 * and draws it as GL_POINTS. Positions are in normalized device coordinates, -1 to 1 on both axes,
 * with y increasing upward.
 */
package com.ixrorel.uilib.ui.welcome.welcomeanim_v1.utils;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 欢迎页背景粒子（OpenGL ES 2.0）
 *
 * 粒子从屏幕底部随机位置向上飘动并逐渐变淡，飘出屏幕后从底部重新开始。
 */
public class ParticleSystemRenderer implements GLSurfaceView.Renderer {

    private static final int PARTICLE_COUNT = 200;
    /** 每个粒子：x, y, 透明度, 大小 */
    private static final int FLOATS_PER_PARTICLE = 4;

    private static final String VERTEX_SHADER =
            "attribute vec2 a_Position;\n" +
            "attribute float a_Alpha;\n" +
            "attribute float a_Size;\n" +
            "varying float v_Alpha;\n" +
            "void main() {\n" +
            "    v_Alpha = a_Alpha;\n" +
            "    gl_Position = vec4(a_Position, 0.0, 1.0);\n" +
            "    gl_PointSize = a_Size;\n" +
            "}\n";

    /**
     * Turns each square point into a disc. Fragments more than 0.5 from the point centre are
     * discarded, and alpha falls linearly from v_Alpha at the centre to 0 at the rim.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying float v_Alpha;\n" +
            "void main() {\n" +
            "    vec2 c = gl_PointCoord - vec2(0.5);\n" +
            "    float d = length(c);\n" +
            "    if (d > 0.5) discard;\n" +
            "    gl_FragColor = vec4(1.0, 1.0, 1.0, v_Alpha * (1.0 - d * 2.0));\n" +
            "}\n";

    private final GLSurfaceView mSurfaceView;
    private final Random mRandom = new Random();

    /**
     * Interleaved x, y, alpha and size for each particle. This layout must match
     * FLOATS_PER_PARTICLE and the buffer offsets used in onDrawFrame.
     */
    private final float[] mParticles = new float[PARTICLE_COUNT * FLOATS_PER_PARTICLE];
    /** 每个粒子的速度：vx, vy（每秒，归一化坐标） */
    private final float[] mVelocities = new float[PARTICLE_COUNT * 2];
    private final FloatBuffer mBuffer;

    private int mProgram;
    private int aPosition;
    private int aAlpha;
    private int aSize;
    private long mLastTime;
    private float mDensity = 1f;

    public ParticleSystemRenderer(GLSurfaceView surfaceView) {
        this.mSurfaceView = surfaceView;
        mDensity = surfaceView.getResources().getDisplayMetrics().density;
        // Direct native-order buffer of 200 × 4 floats × 4 bytes = 3200 bytes, as
        // glVertexAttribPointer needs for client-side arrays.
        mBuffer = ByteBuffer.allocateDirect(mParticles.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // The first particles are spread over the whole screen, so the first frame is already full
        // instead of every dot starting at the bottom edge.
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            resetParticle(i, true);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Alpha blending lets the fragment alpha fade the dots against the transparent clear
        // colour.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(mProgram);

        aPosition = GLES20.glGetAttribLocation(mProgram, "a_Position");
        aAlpha = GLES20.glGetAttribLocation(mProgram, "a_Alpha");
        aSize = GLES20.glGetAttribLocation(mProgram, "a_Size");

        // mLastTime is reset here so the first frame after the surface is created gets a small dt,
        // not the time since construction.
        mDensity = mSurfaceView.getResources().getDisplayMetrics().density;
        mLastTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long now = SystemClock.uptimeMillis();
        // Elapsed time is capped at 0.1 s, so after a long gap between frames the particles don't
        // jump far in one step.
        float dt = Math.min((now - mLastTime) / 1000f, 0.1f);
        mLastTime = now;
        update(dt);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);

        // The whole array is copied each frame. position is reset to 0 afterwards because put
        // leaves it at the end.
        mBuffer.position(0);
        mBuffer.put(mParticles);
        int stride = FLOATS_PER_PARTICLE * 4;

        mBuffer.position(0);
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, stride, mBuffer);
        GLES20.glEnableVertexAttribArray(aPosition);

        // Buffer positions count floats: offset 2 picks alpha and offset 3 picks size, each read
        // with the 16-byte stride of one particle.
        mBuffer.position(2);
        GLES20.glVertexAttribPointer(aAlpha, 1, GLES20.GL_FLOAT, false, stride, mBuffer);
        GLES20.glEnableVertexAttribArray(aAlpha);

        mBuffer.position(3);
        GLES20.glVertexAttribPointer(aSize, 1, GLES20.GL_FLOAT, false, stride, mBuffer);
        GLES20.glEnableVertexAttribArray(aSize);

        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, PARTICLE_COUNT);

        GLES20.glDisableVertexAttribArray(aPosition);
        GLES20.glDisableVertexAttribArray(aAlpha);
        GLES20.glDisableVertexAttribArray(aSize);
    }

    /**
     * 移动粒子，越往上越透明，飘出屏幕的粒子从底部重新开始
     */
    private void update(float dt) {
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            int p = i * FLOATS_PER_PARTICLE;
            mParticles[p] += mVelocities[i * 2] * dt;
            mParticles[p + 1] += mVelocities[i * 2 + 1] * dt;
            float y = mParticles[p + 1];
            // Alpha depends only on height: y = -1 gives 1, y = 0 gives 0.5 and y = 1 gives 0. The
            // clamp to 0 only matters above the top.
            mParticles[p + 2] = Math.max(0f, (1f - y) / 2f);
            // A particle that leaves the top or either side restarts at the bottom. With vy
            // between 0.1 and 0.4 per second, crossing the 2-unit height takes 5 to 20 seconds.
            if (y > 1f || mParticles[p] < -1f || mParticles[p] > 1f) {
                resetParticle(i, false);
            }
        }
    }

    /**
     * @param anywhere true 时在整个屏幕随机出现（首帧铺满），否则从底部出现
     */
    private void resetParticle(int i, boolean anywhere) {
        int p = i * FLOATS_PER_PARTICLE;
        mParticles[p] = mRandom.nextFloat() * 2f - 1f;
        mParticles[p + 1] = anywhere ? mRandom.nextFloat() * 2f - 1f : -1f;
        mParticles[p + 2] = 1f;
        // Size is 2 to 6 density-independent pixels, multiplied by density to give pixels for
        // gl_PointSize.
        mParticles[p + 3] = (2f + mRandom.nextFloat() * 4f) * mDensity;
        // Horizontal speed is in [-0.05, 0.05) and vertical speed in [0.1, 0.4) units per second,
        // so every particle rises and drifts only slightly sideways.
        mVelocities[i * 2] = (mRandom.nextFloat() - 0.5f) * 0.1f;
        mVelocities[i * 2 + 1] = 0.1f + mRandom.nextFloat() * 0.3f;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
