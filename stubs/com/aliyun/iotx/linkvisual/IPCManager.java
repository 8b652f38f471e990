// Stand-in for the LinkVisual IPCManager (Aliyun IoT video SDK) and its device panel: each
// device is a plain in-memory camera. getProperties answers the property map as
// {"code":200,"message":"success","data":{"<Prop>":{"value":..,"time":ms}}}; setProperties merges
// (a struct merges field by field) and publishes the changed properties on /thing/properties
// through MobileChannel as {"iotId":..,"items":{"<Prop>":{"value":..,"time":..}}}. The commands
// PresetOperate {operateCmd 1 set, 2 clear, 3 rename, 4 call; presetID; presetName} and
// CruiseLineControl {cruiseControlCmd 1 set presets, 2 clear, 3 start, 4 stop; cruiseID;
// presetID "1;2"; cruiseLineName} change the presets and cruises instead of being stored. A
// SoundAlarm written with soundFileOperate 0 and a customSoundUrl is fetched at once
// (soundFileOperate 1). Services answer {"code":200,"data":{..}} and change what they name: PTZ 28/29
// set DeviceFunStatus.auto3DStatus, a PTZ start (odd code up to 23) sets the motion its stop
// (code + 1) ends, a format sets StorageStatus 0 and StorageRemainCapacity to
// StorageTotalCapacity and empties the card (fails with no StorageStatus/StorageTotalCapacity),
// an NVR format frees the DiskNo entry of DiskInfo. Queries answer from the state. Every answer
// comes on a background thread; a failure is onComplete(false, {"code":..,"message":..}), and an
// offline device (setOnline) fails every call with 9201. Nothing is canned: runs and tests seed.
package com.aliyun.iotx.linkvisual;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.iotx.linkvisual.devmodel.bean.TimePlansInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps one Device per iotId in a static map that device() fills on first lookup, so any id, even
 * one never seeded, gives an online, empty camera; reset() drops them all. Each Device guards its
 * property, record, preset, cruise and plan tables with its own monitor, while the online flag and
 * the counters are volatile fields kept outside that lock. A write copies its input through
 * fastjson, merges it, queues the answer and then publishes the changed names on the caller's
 * thread, so a MobileChannel listener may see the change before or after the callback. Answers and
 * failures both run on a cached pool of daemon threads.
 */
public class IPCManager {
    private static final IPCManager INSTANCE = new IPCManager();
    private static final Map<String, Device> DEVICES = new HashMap<>();
    private static final ExecutorService ANSWERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "IPCManager-answer");
        t.setDaemon(true);
        return t;
    });

    public static IPCManager getInstance() {
        return INSTANCE;
    }

    public Device getDevice(String iotId) {
        return device(iotId);
    }

    private static Device device(String iotId) {
        synchronized (DEVICES) {
            Device d = DEVICES.get(iotId);
            if (d == null) {
                d = new Device(iotId);
                DEVICES.put(iotId, d);
            }
            return d;
        }
    }

    // ---- seeding and control, for runs and tests ----

    // Merges properties into the device without telling the app (its state before the app looks).
    // Struct values are Maps, arrays Lists, as the app's beans parse them.
    public static void seedProperties(String iotId, Map<String, Object> props) {
        device(iotId).merge(props);
    }

    // The device changes properties by itself: merged and published on /thing/properties.
    public static void reportProperties(String iotId, Map<String, Object> props) {
        Device d = device(iotId);
        d.publish(d.merge(props));
    }

    // Current value of a property (JSONObject, JSONArray, number or String), or null.
    public static Object getProperty(String iotId, String name) {
        Device d = device(iotId);
        synchronized (d) {
            JSONObject p = d.props.get(name);
            return p == null ? null : p.get("value");
        }
    }

    // One recording on the card, times in seconds; type is the app's bit (1, 2, 4, 8, 16).
    public static void seedCardRecord(String iotId, long beginSec, long endSec, int type) {
        Device d = device(iotId);
        JSONObject r = new JSONObject(true);
        r.put("FileName", beginSec + "_" + endSec + "_" + type + ".mp4");
        r.put("Size", (int) Math.min(Integer.MAX_VALUE, (endSec - beginSec) * 16384L));
        r.put("Type", type);
        r.put("BeginTime", beginSec);
        r.put("EndTime", endSec);
        synchronized (d) {
            d.records.add(r);
            d.records.sort((a, b) -> Long.compare(a.getLongValue("BeginTime"), b.getLongValue("BeginTime")));
        }
    }

    // A preset slot: configStatus 0 unset, 1 set (3 is shown as set but not editable).
    public static void seedPreset(String iotId, int presetId, String name, int configStatus) {
        Device d = device(iotId);
        synchronized (d) {
            d.presets.put(presetId, preset(presetId, name, configStatus));
        }
    }

    // An empty cruise line; its presets come through CruiseLineControl.
    public static void seedCruise(String iotId, int cruiseId, String name) {
        Device d = device(iotId);
        synchronized (d) {
            d.cruiseNames.put(cruiseId, name);
            d.cruisePresets.put(cruiseId, new ArrayList<>());
        }
    }

    // Weekly schedule slots of one detection type (0 motion, 1 intrusion, 2 gathering, 3 cross,
    // 4 wandering).
    public static void seedTimePlans(String iotId, int detectionType, List<TimePlansInfo> plans) {
        Device d = device(iotId);
        synchronized (d) {
            d.timePlans.put(detectionType, new ArrayList<>(plans));
        }
    }

    public static void setOnline(String iotId, boolean online) {
        device(iotId).online = online;
    }

    // Also read by the player and intercom stand-ins.
    public static boolean isOnline(String iotId) {
        return device(iotId).online;
    }

    // The PTZ motion under way: its start code (1 up, 3 down, 5 left, 7 right, 17/19 zoom, 21/23
    // focus), or 0.
    public static int getPtzMotion(String iotId) {
        return device(iotId).ptzMotion;
    }

    public static int getRebootCount(String iotId) {
        return device(iotId).reboots;
    }

    // Id of the cruise line running, or 0.
    public static int getCruising(String iotId) {
        return device(iotId).cruising;
    }

    // Card records of the device, as the queries answer them.
    public static List<JSONObject> getCardRecords(String iotId) {
        Device d = device(iotId);
        synchronized (d) {
            return new ArrayList<>(d.records);
        }
    }

    public static void reset() {
        synchronized (DEVICES) {
            DEVICES.clear();
        }
    }

    private static JSONObject preset(int id, String name, int configStatus) {
        JSONObject p = new JSONObject(true);
        p.put("preseOrCurisetId", id);
        p.put("presetOrCuriseName", name);
        p.put("configStatus", configStatus);
        return p;
    }

    public static class Device {
        private final String iotId;
        private final Map<String, JSONObject> props = new LinkedHashMap<>();
        private final List<JSONObject> records = new ArrayList<>();
        private final TreeMap<Integer, JSONObject> presets = new TreeMap<>();
        private final TreeMap<Integer, String> cruiseNames = new TreeMap<>();
        private final Map<Integer, List<Integer>> cruisePresets = new HashMap<>();
        private final Map<Integer, List<TimePlansInfo>> timePlans = new HashMap<>();
        private volatile boolean online = true;
        private volatile int reboots;
        private volatile int cruising;
        private volatile int ptzMotion;

        Device(String iotId) {
            this.iotId = iotId;
        }

        public void getProperties(IPanelCallback callback) {
            JSONObject data = new JSONObject(true);
            synchronized (this) {
                for (Map.Entry<String, JSONObject> e : props.entrySet()) {
                    data.put(e.getKey(), e.getValue());
                }
                answer(callback, data);
            }
        }

        public void setProperties(Map<String, Object> params, IPanelCallback callback) {
            if (!online) {
                fail(callback, 9201, "device offline");
                return;
            }
            Map<String, Object> plain = new LinkedHashMap<>(params);
            String error = null;
            synchronized (this) {
                Object preset = plain.remove("PresetOperate");
                if (preset != null) {
                    error = presetCommand((JSONObject) copy(preset));
                }
                Object cruise = plain.remove("CruiseLineControl");
                if (cruise != null && error == null) {
                    error = cruiseCommand((JSONObject) copy(cruise));
                }
            }
            if (error != null) {
                fail(callback, 400, error);
                return;
            }
            List<String> changed = merge(plain);
            synchronized (this) {
                JSONObject sound = props.containsKey("SoundAlarm") ? props.get("SoundAlarm").getJSONObject("value") : null;
                if (changed.contains("SoundAlarm") && sound != null && Integer.valueOf(0).equals(sound.getInteger("soundFileOperate"))
                        && sound.getString("customSoundUrl") != null && !sound.getString("customSoundUrl").isEmpty()) {
                    sound.put("soundFileOperate", 1);
                }
            }
            answer(callback, new JSONObject());
            publish(changed);
        }

        public void PTZActionControl(int action, int speed, IPanelCallback callback) {
            if (!online) {
                fail(callback, 9201, "device offline");
                return;
            }
            List<String> changed = new ArrayList<>();
            if (action % 2 == 1 && action <= 23) {
                ptzMotion = action;
            } else if (action == ptzMotion + 1) {
                ptzMotion = 0;
            }
            if (action == 28 || action == 29) {
                Map<String, Object> status = new HashMap<>();
                status.put("auto3DStatus", action == 28 ? 1 : 0);
                Map<String, Object> p = new HashMap<>();
                p.put("DeviceFunStatus", status);
                changed = merge(p);
            }
            answer(callback, new JSONObject());
            publish(changed);
        }

        // type 1 presets, 2 presets of cruise `config`, 3 cruise lines; page counts from 1.
        public void queryPresetsAndCurise(int page, int pageSize, int type, int channelId, int config, IPanelCallback callback) {
            List<JSONObject> all = new ArrayList<>();
            synchronized (this) {
                if (type == 3) {
                    for (Map.Entry<Integer, String> e : cruiseNames.entrySet()) {
                        all.add(preset(e.getKey(), e.getValue(), cruisePresets.get(e.getKey()).isEmpty() ? 0 : 1));
                    }
                } else if (type == 2) {
                    for (int id : cruisePresets.getOrDefault(config, new ArrayList<>())) {
                        JSONObject p = presets.get(id);
                        all.add(preset(id, p == null ? "" : p.getString("presetOrCuriseName"), 1));
                    }
                } else {
                    for (JSONObject p : presets.values()) {
                        all.add(p.clone());
                    }
                }
            }
            int from = Math.min(all.size(), Math.max(0, page - 1) * pageSize);
            int to = Math.min(all.size(), from + pageSize);
            JSONObject data = new JSONObject(true);
            data.put("pageNum", page);
            data.put("isConfig", type);
            data.put("hasNext", to < all.size());
            data.put("channelId", channelId);
            data.put("result", 0);
            data.put("presetArr", new ArrayList<>(all.subList(from, to)));
            answer(callback, data);
        }

        public void queryCardTimeList(long startSec, long endSec, int pageSize, int recordType, IPanelCallback callback) {
            queryCard("TimeList", startSec, endSec, pageSize, recordType, callback);
        }

        public void queryCardRecordList(long startSec, long endSec, int pageSize, int recordType, IPanelCallback callback) {
            queryCard("RecordList", startSec, endSec, pageSize, recordType, callback);
        }

        // operateType 1 reads the plans of detectionType, 0 writes the given slots (same week and
        // timeNum are replaced).
        public void detectionTimeList(int detectionType, int operateType, List<TimePlansInfo> plans, IPanelCallback callback) {
            JSONObject data = new JSONObject(true);
            data.put("operateType", operateType);
            data.put("detectionType", detectionType);
            synchronized (this) {
                List<TimePlansInfo> held = timePlans.computeIfAbsent(detectionType, k -> new ArrayList<>());
                if (operateType == 0 && online && plans != null) {
                    for (TimePlansInfo plan : plans) {
                        held.removeIf(p -> p.getWeek() == plan.getWeek() && p.getTimeNum() == plan.getTimeNum());
                        held.add(new TimePlansInfo(plan.getStartTime(), plan.getEndTime(), plan.getTimeNum(), plan.getWeek()));
                    }
                } else if (operateType == 1) {
                    data.put("timePlans", JSON.toJSON(held));
                }
            }
            answer(callback, data);
        }

        public void reboot(IPanelCallback callback) {
            if (online) {
                reboots++;
            }
            answer(callback, new JSONObject());
        }

        public void formatStorageMedium(IPanelCallback callback) {
            if (!online) {
                fail(callback, 9201, "device offline");
                return;
            }
            Map<String, Object> p = new HashMap<>();
            synchronized (this) {
                JSONObject total = props.get("StorageTotalCapacity");
                if (total == null || !props.containsKey("StorageStatus")) {
                    fail(callback, 9300, "no storage medium");
                    return;
                }
                records.clear();
                p.put("StorageStatus", 0);
                p.put("StorageRemainCapacity", total.get("value"));
            }
            List<String> changed = merge(p);
            answer(callback, new JSONObject());
            publish(changed);
        }

        public void nvrFormatStorageMedium(int diskNo, IPanelCallback callback) {
            if (!online) {
                fail(callback, 9201, "device offline");
                return;
            }
            Map<String, Object> p = new HashMap<>();
            synchronized (this) {
                JSONObject info = props.get("DiskInfo");
                Object value = info == null ? null : info.get("value");
                JSONArray disks = value instanceof String ? JSON.parseArray((String) value) : (JSONArray) value;
                JSONObject disk = null;
                for (int i = 0; disks != null && i < disks.size(); i++) {
                    if (disks.getJSONObject(i).getIntValue("DiskNo") == diskNo) {
                        disk = disks.getJSONObject(i);
                    }
                }
                if (disk == null) {
                    fail(callback, 9300, "no disk " + diskNo);
                    return;
                }
                disk.put("ResidualCapacity", disk.get("DiskCapacity"));
                p.put("DiskInfo", value instanceof String ? disks.toJSONString() : disks);
            }
            List<String> changed = merge(p);
            answer(callback, new JSONObject());
            publish(changed);
        }

        private void queryCard(String key, long startSec, long endSec, int pageSize, int recordType, IPanelCallback callback) {
            JSONArray list = new JSONArray();
            synchronized (this) {
                for (JSONObject r : records) {
                    boolean typeOk = recordType <= 0 || (r.getIntValue("Type") & recordType) != 0;
                    if (typeOk && r.getLongValue("BeginTime") < endSec && r.getLongValue("EndTime") > startSec && list.size() < pageSize) {
                        list.add(r.clone());
                    }
                }
            }
            JSONObject data = new JSONObject(true);
            data.put(key, list);
            answer(callback, data);
        }

        private String presetCommand(JSONObject cmd) {
            int op = cmd.getIntValue("operateCmd");
            int id = cmd.getIntValue("presetID");
            String name = cmd.getString("presetName");
            JSONObject p = presets.get(id);
            if (op == 1) {
                presets.put(id, preset(id, name, 1));
            } else if (p == null || (op != 2 && p.getIntValue("configStatus") == 0)) {
                return "no preset " + id;
            } else if (op == 2) {
                presets.put(id, preset(id, "", 0));
                for (List<Integer> ids : cruisePresets.values()) {
                    ids.remove(Integer.valueOf(id));
                }
            } else if (op == 3) {
                p.put("presetOrCuriseName", name);
            }
            return null;
        }

        private String cruiseCommand(JSONObject cmd) {
            int op = cmd.getIntValue("cruiseControlCmd");
            int id = cmd.getIntValue("cruiseID");
            if (op == 4) {
                cruising = 0;
                return null;
            }
            if (op != 1 && !cruiseNames.containsKey(id)) {
                return "no cruise " + id;
            }
            if (op == 1) {
                List<Integer> ids = new ArrayList<>();
                String list = cmd.getString("presetID");
                for (String s : list == null ? new String[0] : list.split(";")) {
                    if (!s.trim().isEmpty()) {
                        int presetId = Integer.parseInt(s.trim());
                        if (!presets.containsKey(presetId)) {
                            return "no preset " + presetId;
                        }
                        ids.add(presetId);
                    }
                }
                String name = cmd.getString("cruiseLineName");
                if (name != null && !name.isEmpty() || !cruiseNames.containsKey(id)) {
                    cruiseNames.put(id, name == null ? "" : name);
                }
                cruisePresets.put(id, ids);
            } else if (op == 2) {
                cruisePresets.get(id).clear();
                if (cruising == id) {
                    cruising = 0;
                }
            } else if (op == 3) {
                if (cruisePresets.get(id).isEmpty()) {
                    return "cruise " + id + " has no presets";
                }
                cruising = id;
            }
            return null;
        }

        // Merges and returns the names of the properties written.
        private synchronized List<String> merge(Map<String, Object> params) {
            List<String> names = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                Object value = copy(e.getValue());
                JSONObject old = props.get(e.getKey());
                if (old != null && old.get("value") instanceof JSONObject && value instanceof JSONObject) {
                    JSONObject merged = (JSONObject) copy(old.get("value"));
                    merged.putAll((JSONObject) value);
                    value = merged;
                }
                JSONObject p = new JSONObject(true);
                p.put("value", value);
                p.put("time", now);
                props.put(e.getKey(), p);
                names.add(e.getKey());
            }
            return names;
        }

        private void publish(List<String> names) {
            if (names.isEmpty()) {
                return;
            }
            JSONObject items = new JSONObject(true);
            synchronized (this) {
                for (String name : names) {
                    items.put(name, props.get(name));
                }
            }
            JSONObject msg = new JSONObject(true);
            msg.put("iotId", iotId);
            msg.put("items", items);
            MobileChannel.getInstance().publish("/thing/properties", JSON.toJSONString(msg, SerializerFeature.DisableCircularReferenceDetect));
        }

        // Success, unless the device is offline.
        private void answer(IPanelCallback callback, JSONObject data) {
            JSONObject body = new JSONObject(true);
            body.put("code", 200);
            body.put("message", "success");
            body.put("data", data);
            final String text = JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect);
            if (!online) {
                fail(callback, 9201, "device offline");
                return;
            }
            ANSWERS.execute(() -> callback.onComplete(true, text));
        }

        private void fail(IPanelCallback callback, int code, String message) {
            JSONObject body = new JSONObject(true);
            body.put("code", code);
            body.put("message", message);
            final String text = body.toJSONString();
            ANSWERS.execute(() -> callback.onComplete(false, text));
        }

        // A detached copy in fastjson form (JSONObject, JSONArray, number, String).
        private static Object copy(Object value) {
            return value == null ? null : JSON.parse(JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect));
        }
    }
}
