/*
 * Callback for a tapped preset item, passing the preset, its list position and an integer action
 * type.
 */
package com.aliyun.iot.ilop.herospeed.media.interf;

import com.aliyun.iot.ilop.herospeed.page.bean.PresetBean;

public interface PlayerItemClickInterface {

    void itemClickListener(PresetBean preset, int position, int type);

}
