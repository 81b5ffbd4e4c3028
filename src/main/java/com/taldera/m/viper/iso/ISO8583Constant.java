/*
 * Gathers the command codes, field sizes and callback interfaces for a device messaging protocol
 * whose parsed results arrive as ISO8583BaseResultModel objects. Each command code is a
 * two-character string of hex digits naming one operation, such as arming, device control, push or
 * an online check. Handlers receive parsed results through the nested interfaces, one method per
 * kind of result, so code that reads a message can pass it to the matching callback.
 */
package com.taldera.m.viper.iso;

import com.taldera.m.viper.iso.entity.ISO8583BaseResultModel;

public class ISO8583Constant {


    /**
     * Every command code here is distinct, so a new code must not reuse an existing string; the
     * values use uppercase hex letters, so any String.equals comparison must use the same case.
     */
    public static final String LOG_MSG = "3C";// 提交日志
    public static final String REMOTE_AWAKE_MSG = "3D";// 远程唤醒设备

    /**
     * 扫描局域网内的网关信息
     */
    public static final String BIND_DEVICE = "0C";
    /**
     * 获取摄像头布撤防状态
     */
    public static final String GET_ALARM_INFO = "0D";
    /**
     * 摄像头布防
     */
    public static final String ALARMINGING = "0A";
    /**
     * 摄像头撤防
     */
    public static final String DISALARMING = "0B";
    /**
     * 遥控风扇、灯、空调
     */
    public static final String DEVICE_CONTROL = "0F";
    /**
     * 绑定摄像头信息，取消布撤防中
     */
    public static final String CANCEL_THE_ALARM = "11";
    /**
     * 删除设备
     */
    public static final String DEL_DEVICE = "12";
    /**
     * 遥控智象头
     */
    public static final String XF_CONTROL = "20";
    /**
     * 智象头状态同步
     */
    public static final String XF_STATE_SYN = "21";

    /**
     * 开关从后台（离家模式）
     */
    public static final String LEAVE_HOME = "22";
    /**
     * 重拨机制
     */
    public static final String CALLBACK_ORDER = "17";
    /**
     * 重拨 NAT服务器
     */
    public static final String CALLAGAIN_ORDER = "1F";

    /**
     * 断电状态回执和总开关遥控 (后台遥控)
     */
    public static final String CONTROL_TOTAL_STATUS = "29";
    /**
     * 请求推送
     */
    public static final String TYPE_OF_PUSH = "89";
    /**
     * 控制推送
     */
    public static final String TYPE_OF_PUSH_CONTROL = "88";
    /**
     * ZigBee设备开关/控制开关
     */
    public static final String ZIGBEE_DEVICE_CONTROL = "28";

    /**
     * 接口在线检测
     */
    public static final String CHECK_ONLINE = "1E";

    /**
     * Fixed sizes of parts of a message; any code that builds or splits messages with these
     * constants depends on them staying in step with each other.
     */
    public static final int HEAD_LENGTH = 6;
    public static final int TOTAL_LENGTH = 2;

    public static final int ORDER_LENGTH = 2;

    /**
     * 数据正文长度
     */
    public static final int BITMAP_LENGTH = 2;

    /**
     * Declared apart from the other codes, but it has the same two-character format and a value
     * distinct from all of them.
     */
    public static final String CONTROL_DDH_DEVICE = "2A";// 遥控灯光+ 和 灯光-

    /**
     * Ten callbacks, each taking the parsed result model, so an implementer must supply all ten
     * even when it handles only some operations.
     */
    public interface UDPHandler {
        /**
         * 弱电遥控
         *
         * @param data
         */
        void dealDataForDeviceControl(ISO8583BaseResultModel data);

        /**
         * zigBee遥控设备
         *
         * @param data
         */
        void dealDataForZigbeeControl(ISO8583BaseResultModel data);

        /**
         * 智象头遥控
         *
         * @param data 设备数据
         */
        void dealDataForXfControl(ISO8583BaseResultModel data);

        /**
         * 上报设备布防信息
         *
         * @param data 设备数据
         */
        void dealDataForGetArming(ISO8583BaseResultModel data);

        /**
         * 设备布防遥控
         *
         * @param data 设备数据
         */
        void dealDataForArming(ISO8583BaseResultModel data);

        /**
         * 设备撤防遥控
         *
         * @param data 设备数据
         */
        void dealDataForDisArming(ISO8583BaseResultModel data);

        /**
         * 删除设备
         *
         * @param data 设备数据
         */
        void dealDataForDelDevice(ISO8583BaseResultModel data);

        /**
         * 取消布撤防
         *
         * @param data 设备数据
         */
        void dealDataForCancelArming(ISO8583BaseResultModel data);

        /**
         * 空调遥控
         *
         * @param data 设备数据
         */
        void dealDataForAirControl(ISO8583BaseResultModel data);

        /**
         * 智象头状态同步
         *
         * @param data 设备数据
         */
        void dealDataForXFSync(ISO8583BaseResultModel data);

    }

    /**
     * A single-method callback for bind results, so a class can take binding results without
     * implementing the UDPHandler methods.
     */
    public interface BindDevice {
        /**
         * 绑定局域网设备信息
         *
         * @param data
         */
        void dealDataForBind(ISO8583BaseResultModel data);
    }

    /**
     * A single-method callback for online-check results, also taking the parsed model.
     */
    public interface CheckOnline {

        void dealDataForCheckOnline(ISO8583BaseResultModel data);

    }

    /**
     * A single-method callback for redial results, separate from the device-control callbacks.
     */
    public interface CallHelper {
        /**
         * 云对讲重拨机制
         *
         * @param data
         */
        void dealCallAgainOrder(ISO8583BaseResultModel data);
    }
}
