#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): puts the classes of the unpacked AARs on the
# class paths, compiles the resources with aapt (R classes + resource package) and writes the
# config through which Robolectric finds them.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/no-sources" "$T/aar-classes" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unjar() { # $1 = unpacked AAR folder, $2 = class output folder
    for jar in "$1"/classes.jar "$1"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -qqo "$jar" -x 'META-INF/*' 2>/dev/null -d "$2" || [ $? -eq 11 ]; }  # 11: only META-INF
    done
    return 0
}
for kind in main test; do
    for file in "$T"/aar-files/$kind/*.aar; do
        dir="$T/aar-$kind/$(basename "$file" .aar)"
        [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$file" -d "$dir"; }
    done
done
res_args=() packages=()
for aar in "$T"/aar-main/*/; do
    unjar "$aar" "$T/aar-classes"
    [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
cp -r "$T/aar-classes/." "$T/classes/"
for aar in "$T"/aar-test/*/; do
    unjar "$aar" "$T/test-classes"
done

# R packages that the project's code imports.
packages+=(com.ixrorel.middleware com.ixrorel.appframe com.lanlavel.gmimlib
           com.lanlavel.gumanmarketlibrary com.lanlavel.uilib)
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.lanlavel.douhua$' | sort -u | paste -sd:)

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$extra"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.lanlavel.douhua
PROPS

# The backend stand-in (stubs/server): every host that the code names resolves to this machine
# (jdk.net.hosts.file), and its TLS key covers them all (javax.net.ssl.trustStore).
# Hosts named without a URL: Qiniu's zone-0 upload hosts (in its SDK) and the IM server (GMIMSdk).
unlisted="upload.qiniup.com upload-jjh.qiniup.com upload-xs.qiniup.com up.qiniup.com up-jjh.qiniup.com
          up-xs.qiniup.com upload.qbox.me up.qbox.me uc.qbox.me im.server.example"
hosts=$( (grep -rhoE 'https?://[a-zA-Z0-9.-]+' src/main/java | sed 's|.*//||'; printf '%s\n' $unlisted) | sort -u)
{ echo "127.0.0.1 localhost"; for h in $hosts; do echo "127.0.0.1 $h"; done; } > "$T/hosts"
if ! cmp -s "$T/hosts" "$T/stub-server.hosts"; then
    rm -f "$T/stub-server.jks"
    san=$(printf 'dns:%s,' localhost $hosts | sed 's/,$//')
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
        -ext "SAN=$san" -keystore "$T/stub-server.jks" -storepass changeit -keypass changeit -noprompt >/dev/null 2>&1
    cp "$T/hosts" "$T/stub-server.hosts"
fi
