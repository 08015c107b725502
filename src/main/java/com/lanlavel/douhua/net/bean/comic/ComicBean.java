/*
 * Empty list-item type for a comic, holding only what its base class holds.
 */
package com.lanlavel.douhua.net.bean.comic;

import com.ixrorel.appframe.base.adapter.bean.BaseMultiListViewItemBean;

public class ComicBean extends BaseMultiListViewItemBean {
}
