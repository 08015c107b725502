/*
 * Data for one template list item: resource ids, a selection flag, the template size and two face
 * rectangles with angles. The preview view divides the rectangles by widthM and heightM to place
 * each face.
 */
package com.lanlavel.douhua.view.CortoonView;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

/***
 * 卡通脸模板实体类
 */

public class CartoonModelBean extends BaseMultiListViewItemBean {

    public int resid;
    public int itemResid;
    public boolean isSelected;
    public float widthM;
    public float heightM;
    public float leftMIO;
    public float topMIO;
    public float widthMIO;
    public float heightMIO;
    public float angMIO;
    public float leftMIR;
    public float topMIR;
    /**
     * Left at 0, these make the preview centre the result face unscaled instead of placing it.
     */
    public float widthMIR = 0;
    public float heightMIR = 0;
    public float angMIR;

    public CartoonModelBean(){}

}
