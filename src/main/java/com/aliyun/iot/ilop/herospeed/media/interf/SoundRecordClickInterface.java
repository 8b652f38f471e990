/*
 * Callback for a tapped sound recording entry, carrying the recording bean and an integer action
 * type.
 */
package com.aliyun.iot.ilop.herospeed.media.interf;

import com.aliyun.iot.ilop.herospeed.page.bean.SoundRecordBean;

public interface SoundRecordClickInterface {

    void itemClickListener(SoundRecordBean audioFile, int type);
}
