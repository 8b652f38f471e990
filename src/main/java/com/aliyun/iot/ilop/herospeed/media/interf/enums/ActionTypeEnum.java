/*
 * Lists pan-tilt-zoom commands, each pairing an integer code with a Chinese label. The codes are
 * not contiguous: they jump from 8 to 17 and skip 25. The auto-3D pair is declared as 29 before
 * 28, so neither ordinal nor values() order matches code order.
 */
package com.aliyun.iot.ilop.herospeed.media.interf.enums;

/**
 ********************************************
 * Description ：云台动作指令枚举
 ********************************************
 */
public enum ActionTypeEnum {
    /**
     * Code 0 is the only entry with an empty label.
     */
    ALI_PTZCONTROLTYPE_INVALID_LSP(0, ""),
    ALI_PTZCONTROLTYPE_UP_START_LSP(1, "向上开始"),
    ALI_PTZCONTROLTYPE_UP_STOP_LSP(2, "向上停止"),
    ALI_PTZCONTROLTYPE_DOWN_START_LSP(3, "向下开始"),
    ALI_PTZCONTROLTYPE_DOWN_STOP_LSP(4, "向下停止"),
    ALI_PTZCONTROLTYPE_LEFT_START_LSP(5, "向左开始"),
    ALI_PTZCONTROLTYPE_LEFT_STOP_LSP(6, "向左停止"),
    ALI_PTZCONTROLTYPE_RIGHT_START_LSP(7, "向右开始"),
    ALI_PTZCONTROLTYPE_RIGHT_STOP_LSP(8, "向右停止"),
    ALI_PTZCONTROLTYPE_ZOOMWIDE_START_LSP(17, "放大开始"),
    ALI_PTZCONTROLTYPE_ZOOMWIDE_STOP_LSP(18, "放大停止"),
    ALI_PTZCONTROLTYPE_ZOOMTELE_START_LSP(19, "缩小开始"),
    ALI_PTZCONTROLTYPE_ZOOMTELE_STOP_LSP(20, "缩小开始"),
    ALI_PTZCONTROLTYPE_NEAR_START_LSP(21, "拉近开始"),
    ALI_PTZCONTROLTYPE_NEAR_STOP_LSP(22, "拉近停止"),
    ALI_PTZCONTROLTYPE_FAR_START_LSP(23, "拉远开始"),
    ALI_PTZCONTROLTYPE_FAR_STOP_LSP(24, "拉远停止"),
    ALI_PTZCONTROLTYPE_LENS_INIT(26, "初始化镜头"),
    ALI_PTZCONTROLTYPE_KEY_FOCUS(27, "一键聚焦"),
    ALI_PTZCONTROLTYPE_AUTO_3D_STOP(29, "关闭自动3D"),
    ALI_PTZCONTROLTYPE_AUTO_3D_START(28, "开启自动3D"),


    ;

    private int code;
    private String desc;

    ActionTypeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    /**
     * Enum constants are single shared instances, so these setters change the code or label for
     * every user of the constant for the rest of the process.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
