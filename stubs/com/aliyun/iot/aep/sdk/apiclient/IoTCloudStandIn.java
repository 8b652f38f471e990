// Stand-in for the Aliyun IoT cloud behind the API gateway (IoTAPIClient). It keeps, in memory and
// per signed-in account, what the app sends: homes and rooms, the devices bound to each account
// (owned or shared), their nick names and places, share QR keys, shares by account and their
// notices. It starts empty and holds no canned data; devices come in through addDevice (a device
// that exists in the cloud) and through binding (bindDevice, or the app's own bind calls).
// Replies are org.json objects in the gateway's shape: lists are paged as
// {total, pageNo, pageSize, data:[...]}, ids of created things come as {data:"id"}, other calls
// answer {} or a plain object. Failures: 401 when nobody is signed in, 404 for an unknown path,
// 460 for a refused request, with a readable message.
// /account/unregister also deletes the account from the sign-in accounts (OwnServer).
// A gateway's sub-devices (NVR channels) are the devices named "<gateway deviceName>_<n>".
// Firmware: addFirmwareUpgrade publishes a version for a device running another one.
// /thing/ota/listByUser lists the account's devices whose published version they do not run, as
// [{iotId, deviceName, productKey}]; /thing/ota/info/queryByUser {iotId} answers {currentVersion,
// version}; /thing/ota/batchUpgradeByUser {iotIds} starts the upgrade of devices the account owns,
// and each /thing/ota/progress/getByUser {iotId, version} then finds it 25 steps further
// ({step, success, upgradeStatus 0 not started, 1 upgrading, 4 done}): at 100 the device runs
// the published version and reports it as its IpcVersion property (IPCManager stand-in).
// Cloud events: addCloudEvent keeps an event a camera uploaded, with an optional recording and
// picture. The LinkVisual event paths answer from them per bound iotId: /vision/customer/event/query
// lists the events in [beginTime, endTime] (ms), oldest first, paged by pageStart (from 0) and
// pageSize, with nextValid; /vision/customer/vod/getbyeventid gives the vodList of an eventId
// (its recording, file "<eventId>.ts", or none); /vision/customer/pic/getbyevent the pictureList
// of the eventIds that have a picture. vodRecording tells the VodPlayer stand-in what an issued
// vodUrl plays. A picture's URL is a data: URL of its bytes.
package com.aliyun.iot.aep.sdk.apiclient;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iotx.linkvisual.IPCManager;
import com.rdsmart.bitpark.ownserver.OwnServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class IoTCloudStandIn {
    private static final int FAIL = 460;

    private static class Device {
        String iotId, deviceName, productKey, productModel, nodeType;
    }

    private static class Binding {
        String account, iotId, homeId, roomId, nickName;
        int owned;
        long gmt = System.currentTimeMillis();
    }

    private static class Home {
        String homeId, account, name;
        final Map<String, String> rooms = new LinkedHashMap<>();
    }

    private static class Batch {
        String batchId, initiator, initiatorAlias, receiver, receiverAlias;
        List<String> iotIds;
        int status;
        long gmt = System.currentTimeMillis();
        final Set<String> hiddenFor = new HashSet<>();
    }

    private static class QrKey {
        String account;
        List<String> iotIds;
    }

    // An event a camera uploaded at timeMs, with a recording of recordSec from then (0: none) and a
    // picture's data: URL (null: none).
    private static class CloudEvent {
        String iotId, eventId, picUrl;
        long timeMs;
        int recordSec;
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Map<String, Device> DEVICES = new LinkedHashMap<>();
    private static final List<Binding> BINDINGS = new ArrayList<>();
    private static final Map<String, Home> HOMES = new LinkedHashMap<>();
    private static final Map<String, Batch> BATCHES = new LinkedHashMap<>();
    private static final Map<String, QrKey> QR_KEYS = new HashMap<>();
    private static final Map<String, String> CURRENT_HOME = new HashMap<>();
    private static final Map<String, Set<String>> NAMES = new HashMap<>();
    private static final Map<String, String> ALIAS = new HashMap<>();
    private static class Firmware {
        String current, published;
        int step = -1;
    }

    private static final Map<String, Firmware> UPGRADES = new HashMap<>();
    private static final List<CloudEvent> EVENTS = new ArrayList<>();
    private static final Map<String, CloudEvent> VOD_URLS = new HashMap<>();
    private static int seq;

    private IoTCloudStandIn() {
    }

    // ---- seeding and control (runs and tests) ----

    /**
     * A device that exists in the cloud, bound to no one. nodeType 1 is a gateway (an NVR), any
     * other value a plain device. Adding a known name again updates its product fields.
     * Returns its iotId, derived from deviceName and stable.
     */
    public static synchronized String addDevice(String deviceName, String productKey, String productModel, int nodeType) {
        if (deviceName == null || deviceName.isEmpty()) {
            throw new IllegalArgumentException("deviceName is empty");
        }
        String iotId = UUID.nameUUIDFromBytes(("iot:" + deviceName).getBytes()).toString().replace("-", "");
        Device d = DEVICES.get(iotId);
        if (d == null) {
            d = new Device();
            d.iotId = iotId;
            d.deviceName = deviceName;
            DEVICES.put(iotId, d);
        }
        d.productKey = productKey;
        d.productModel = productModel;
        d.nodeType = nodeType == 1 ? "GATEWAY" : "DEVICE";
        return iotId;
    }

    /**
     * Binds the device to the account as its owner, into the account's current home (the one it
     * last listed rooms or devices of) or else its first home (a home "Home" is made when it has
     * none), in no room. A device owned by another account is taken over: its old bindings go.
     * Returns the iotId, or null when no such device (or no account).
     */
    public static synchronized String bindDevice(String account, String deviceName) {
        return bindDevice(account, deviceName, null);
    }

    /** As bindDevice(account, deviceName), into the account's home of this id when it has one. */
    public static synchronized String bindDevice(String account, String deviceName, String homeId) {
        Device d = deviceByName(deviceName);
        if (d == null || account == null) {
            return null;
        }
        Binding own = owner(d.iotId);
        if (own != null && !own.account.equals(account)) {
            unbindAll(d.iotId);
        }
        Home h = HOMES.get(String.valueOf(homeId));
        bindOwner(account, d, h != null && h.account.equals(account) ? h : defaultHome(account));
        return d.iotId;
    }

    /** The device runs firmware current; version is published for it. */
    public static synchronized void addFirmwareUpgrade(String iotId, String current, String version) {
        Firmware f = new Firmware();
        f.current = current;
        f.published = version;
        UPGRADES.put(iotId, f);
    }

    /**
     * An event the camera uploaded at timeMs (epoch ms), with a recording of recordSec seconds from
     * then (0: none) and a picture (JPEG or PNG bytes, null: none); returns its eventId.
     */
    public static synchronized String addCloudEvent(String iotId, long timeMs, int recordSec, byte[] picture) {
        CloudEvent e = new CloudEvent();
        e.iotId = iotId;
        e.eventId = iotId + "_" + timeMs;
        e.timeMs = timeMs;
        e.recordSec = recordSec;
        e.picUrl = picture == null ? null : "data:image/" + ((picture[0] & 0xff) == 0x89 ? "png" : "jpeg") + ";base64,"
                + Base64.getEncoder().encodeToString(picture);
        EVENTS.add(e);
        return e.eventId;
    }

    /** For the VodPlayer stand-in: {iotId, beginTime, endTime (s)} of the recording a vodUrl plays, or null. */
    public static synchronized JSONObject vodRecording(String vodUrl) {
        CloudEvent e = VOD_URLS.get(vodUrl);
        return e == null ? null : obj("iotId", e.iotId, "beginTime", e.timeMs / 1000, "endTime", e.timeMs / 1000 + e.recordSec);
    }

    /** Forgets everything: devices, bindings, homes, shares, upgrades, events. */
    public static synchronized void reset() {
        DEVICES.clear();
        BINDINGS.clear();
        HOMES.clear();
        BATCHES.clear();
        QR_KEYS.clear();
        CURRENT_HOME.clear();
        NAMES.clear();
        ALIAS.clear();
        UPGRADES.clear();
        EVENTS.clear();
        VOD_URLS.clear();
        seq = 0;
    }

    // ---- the gateway ----

    /** Answers one API call for the account (null when nobody is signed in). */
    static synchronized IoTResponse answer(String path, Map<String, Object> p, String account, String... names) {
        try {
            if (account == null) {
                throw new Fail(401, "not logged in");
            }
            remember(account, names);
            return new IoTResponse(200, handle(String.valueOf(path), p == null ? new HashMap<>() : p, account), null);
        } catch (Fail f) {
            return new IoTResponse(f.code, new JSONObject(), f.getMessage());
        }
    }

    private static Object handle(String path, Map<String, Object> p, String acc) {
        switch (path) {
            // homes and rooms
            case "/living/home/query": {
                List<JSONObject> list = new ArrayList<>();
                for (Home h : HOMES.values()) {
                    if (h.account.equals(acc)) {
                        list.add(obj("homeId", h.homeId, "name", h.name));
                    }
                }
                return page(p, list);
            }
            case "/living/home/create": {
                Home h = newHome(acc, need(p, "name"));
                return obj("data", h.homeId);
            }
            case "/living/home/update":
                myHome(p, acc).name = need(p, "name");
                return new JSONObject();
            case "/living/home/delete": {
                Home h = myHome(p, acc);
                for (Binding b : new ArrayList<>(BINDINGS)) {
                    if (b.owned == 1 && h.homeId.equals(b.homeId)) {
                        unbindAll(b.iotId);
                    }
                }
                HOMES.remove(h.homeId);
                CURRENT_HOME.values().remove(h.homeId);
                return new JSONObject();
            }
            case "/living/home/room/query": {
                Home h = myHome(p, acc);
                CURRENT_HOME.put(acc, h.homeId);
                List<JSONObject> list = new ArrayList<>();
                for (Map.Entry<String, String> r : h.rooms.entrySet()) {
                    int count = 0;
                    for (Binding b : BINDINGS) {
                        if (b.owned == 1 && r.getKey().equals(b.roomId)) {
                            count++;
                        }
                    }
                    list.add(obj("roomId", r.getKey(), "name", r.getValue(), "homeId", h.homeId, "deviceCnt", count));
                }
                return page(p, list);
            }
            case "/living/home/room/create": {
                Home h = myHome(p, acc);
                String roomId = "room-" + (++seq);
                h.rooms.put(roomId, need(p, "name"));
                return obj("data", roomId);
            }
            case "/living/home/room/update": {
                Home h = myHome(p, acc);
                h.rooms.put(myRoom(h, need(p, "roomId")), need(p, "name"));
                return new JSONObject();
            }
            case "/living/home/room/delete": {
                Home h = myHome(p, acc);
                String roomId = myRoom(h, need(p, "roomId"));
                h.rooms.remove(roomId);
                for (Binding b : BINDINGS) {
                    if (roomId.equals(b.roomId)) {
                        b.roomId = null;
                    }
                }
                return new JSONObject();
            }
            // devices of a home
            case "/living/home/device/query": {
                Home h = myHome(p, acc);
                CURRENT_HOME.put(acc, h.homeId);
                List<JSONObject> list = new ArrayList<>();
                for (Binding b : BINDINGS) {
                    if (b.account.equals(acc) && b.owned == 1 && h.homeId.equals(b.homeId)) {
                        list.add(deviceJson(b));
                    }
                }
                return page(p, list);
            }
            case "/living/home/device/move": {
                Home h = myHome(p, acc);
                String roomId = str(p, "roomId");
                if (roomId != null) {
                    myRoom(h, roomId);
                }
                List<Binding> moved = new ArrayList<>();
                for (String iotId : ids(p.get("deviceList"))) {
                    moved.add(owned(acc, iotId));
                }
                if (moved.isEmpty()) {
                    throw new Fail(FAIL, "deviceList is empty");
                }
                for (Binding b : moved) {
                    b.homeId = h.homeId;
                    b.roomId = roomId;
                }
                return new JSONObject();
            }
            case "/living/device/subdevice/query": {
                Device gw = DEVICES.get(String.valueOf(str(p, "iotId")));
                if (gw == null) {
                    gw = deviceByName(str(p, "deviceName"));
                }
                if (gw == null) {
                    throw new Fail(FAIL, "no such gateway");
                }
                owned(acc, gw.iotId);
                List<JSONObject> list = new ArrayList<>();
                for (Device d : subDevices(gw)) {
                    Binding b = binding(acc, d.iotId);
                    // Sub-devices are always listed as online here (status 1). The real cloud
                    // gives each channel's own connection state instead.
                    list.add(obj("iotId", d.iotId, "deviceName", d.deviceName, "productKey", d.productKey,
                            "nodeType", d.nodeType, "status", 1, "nickName", b == null ? null : b.nickName,
                            "bound", b == null ? 0 : 1));
                }
                return page(p, list);
            }
            case "/awss/time/window/user/bind": {
                Device d = deviceByName(need(p, "deviceName"));
                String pk = str(p, "productKey");
                if (d == null || (pk != null && d.productKey != null && !pk.equals(d.productKey))) {
                    throw new Fail(FAIL, "no such device");
                }
                Binding own = owner(d.iotId);
                if (own != null && !own.account.equals(acc)) {
                    throw new Fail(FAIL, "the device is bound to another account");
                }
                if (own == null) {
                    Home h = HOMES.get(String.valueOf(str(p, "homeId")));
                    bindOwner(acc, d, h != null && h.account.equals(acc) ? h : defaultHome(acc));
                }
                return obj("data", d.iotId);
            }
            // one device of the account
            case "/uc/setDeviceNickName":
                bound(acc, need(p, "iotId")).nickName = need(p, "nickName");
                return new JSONObject();
            case "/uc/getByAccountAndDev":
                return deviceJson(bound(acc, need(p, "iotId")));
            case "/uc/unbindAccountAndDev": {
                Binding b = bound(acc, need(p, "iotId"));
                if (b.owned == 1) {
                    for (Device sub : subDevices(DEVICES.get(b.iotId))) {
                        Binding s = binding(acc, sub.iotId);
                        if (s != null && s.owned == 1) {
                            unbindAll(sub.iotId);
                        }
                    }
                    unbindAll(b.iotId);
                } else {
                    BINDINGS.remove(b);
                }
                return new JSONObject();
            }
            case "/uc/listBindingByDev": {
                String iotId = need(p, "iotId");
                bound(acc, iotId);
                List<JSONObject> list = new ArrayList<>();
                for (Binding b : BINDINGS) {
                    if (b.iotId.equals(iotId)) {
                        list.add(obj("iotId", iotId, "identityId", b.account, "identityAlias", alias(b.account),
                                "owned", b.owned, "gmtModified", b.gmt));
                    }
                }
                return page(p, list);
            }
            case "/uc/unbindByManager": {
                String target = need(p, "targetIdentityId");
                for (String iotId : ids(p.get("iotIdList"))) {
                    owned(acc, iotId);
                    Binding b = binding(target, iotId);
                    if (b != null && b.owned == 0) {
                        BINDINGS.remove(b);
                    }
                }
                return new JSONObject();
            }
            case "/living/user/device/shared/query": {
                List<JSONObject> list = new ArrayList<>();
                for (Binding b : BINDINGS) {
                    if (b.account.equals(acc) && b.owned == 0) {
                        list.add(deviceJson(b));
                    }
                }
                return page(p, list);
            }
            // shares
            case "/uc/generateShareQrCode": {
                QrKey k = new QrKey();
                k.account = acc;
                k.iotIds = ownedIds(acc, p.get("iotIdList"));
                String key = "THING_SHARE" + UUID.randomUUID().toString().replace("-", "");
                QR_KEYS.put(key, k);
                return obj("qrKey", key);
            }
            case "/uc/scanBindByShareQrCode": {
                QrKey k = QR_KEYS.get(String.valueOf(str(p, "qrKey")));
                if (k == null) {
                    throw new Fail(FAIL, "invalid share code");
                }
                if (k.account.equals(acc)) {
                    throw new Fail(FAIL, "the device is already yours");
                }
                List<String> got = new ArrayList<>();
                for (String iotId : k.iotIds) {
                    Binding own = owner(iotId);
                    if (own != null && own.account.equals(k.account) && binding(acc, iotId) == null) {
                        bindShared(acc, own);
                        got.add(iotId);
                    }
                }
                if (got.isEmpty()) {
                    throw new Fail(FAIL, "nothing left to share in this code");
                }
                Batch b = newBatch(k.account, got);
                b.receiver = acc;
                b.receiverAlias = alias(acc);
                b.status = 0;
                return new JSONObject();
            }
            case "/uc/shareDevicesAndScenes": {
                String attr = need(p, "accountAttr");
                String to = accountNamed(attr);
                if (acc.equals(to)) {
                    throw new Fail(FAIL, "cannot share with yourself");
                }
                Batch b = newBatch(acc, ownedIds(acc, p.get("iotIdList")));
                b.receiver = to;
                b.receiverAlias = attr;
                b.status = -1;
                return new JSONObject();
            }
            case "/uc/getShareNoticeList": {
                List<JSONObject> list = new ArrayList<>();
                for (Batch b : BATCHES.values()) {
                    boolean in = receives(b, acc);
                    if ((in || b.initiator.equals(acc)) && !b.hiddenFor.contains(acc)) {
                        Device first = DEVICES.get(b.iotIds.get(0));
                        list.add(0, obj("batchId", b.batchId, "isReceiver", in ? 1 : 0, "status", b.status,
                                "initiatorAlias", b.initiatorAlias, "receiverAlias", b.receiverAlias,
                                "gmtModified", b.gmt, "deviceName", first == null ? null : first.deviceName,
                                "batchInfo", obj("recordCount", b.iotIds.size())));
                    }
                }
                return page(p, list);
            }
            case "/uc/clearShareNoticeList":
                for (Batch b : BATCHES.values()) {
                    if (receives(b, acc) || b.initiator.equals(acc)) {
                        b.hiddenFor.add(acc);
                    }
                }
                return new JSONObject();
            case "/living/user/device/shared/record/query": {
                Batch b = batch(p, acc);
                List<JSONObject> list = new ArrayList<>();
                for (String iotId : b.iotIds) {
                    Device d = DEVICES.get(iotId);
                    Binding from = binding(b.initiator, iotId);
                    String name = from != null && from.nickName != null ? from.nickName : d == null ? iotId : d.deviceName;
                    int status = b.status == 0 && b.receiver != null && binding(b.receiver, iotId) == null ? 6 : b.status;
                    list.add(obj("batchId", b.batchId, "recordId", b.batchId + "-" + iotId, "iotId", iotId,
                            "deviceName", name, "status", status, "isReceiver", receives(b, acc) ? 1 : 0,
                            "initiatorAlias", b.initiatorAlias, "receiverAlias", b.receiverAlias, "gmtModified", b.gmt));
                }
                return page(p, list);
            }
            case "/uc/confirmShare": {
                Batch b = batch(p, acc);
                if (!receives(b, acc)) {
                    throw new Fail(FAIL, "this share is not for you");
                }
                pending(b);
                b.receiver = acc;
                b.status = "1".equals(str(p, "agree")) ? 0 : 1;
                b.gmt = System.currentTimeMillis();
                if (b.status == 0) {
                    for (String iotId : b.iotIds) {
                        Binding own = owner(iotId);
                        if (own != null && own.account.equals(b.initiator) && binding(acc, iotId) == null) {
                            bindShared(acc, own);
                        }
                    }
                }
                return new JSONObject();
            }
            case "/uc/cancelShare": {
                Batch b = batch(p, acc);
                if (!b.initiator.equals(acc)) {
                    throw new Fail(FAIL, "only the sharer can cancel");
                }
                pending(b);
                b.status = 2;
                b.gmt = System.currentTimeMillis();
                return new JSONObject();
            }
            // events the cameras uploaded, with their recordings and pictures
            case "/vision/customer/event/query": {
                List<JSONObject> list = new ArrayList<>();
                for (CloudEvent e : events(p, acc)) {
                    if (e.timeMs >= Long.parseLong(need(p, "beginTime")) && e.timeMs <= Long.parseLong(need(p, "endTime"))) {
                        list.add(obj("eventId", e.eventId, "eventTime", time(e.timeMs), "eventPicId", e.picUrl == null ? null : e.eventId,
                                "eventPicUrl", e.picUrl, "eventPicThumbUrl", e.picUrl));
                    }
                }
                int size = Math.max(1, num(p, "pageSize", 20));
                long from = Math.max(0, num(p, "pageStart", 0)) * (long) size;
                return obj("eventList", window(list, from, size), "nextValid", from + size < list.size());
            }
            case "/vision/customer/vod/getbyeventid": {
                JSONArray list = new JSONArray();
                for (CloudEvent e : events(p, acc)) {
                    if (e.eventId.equals(need(p, "eventId")) && e.recordSec > 0) {
                        String url = "https://vod.cloud.invalid/" + UUID.randomUUID() + ".m3u8";
                        VOD_URLS.put(url, e);
                        list.put(obj("fileName", e.eventId + ".ts", "vodUrl", url, "beginTime", time(e.timeMs),
                                "endTime", time(e.timeMs + e.recordSec * 1000L)));
                    }
                }
                return obj("vodList", list);
            }
            case "/vision/customer/pic/getbyevent": {
                List<String> ids = ids(p.get("eventIds"));
                JSONArray list = new JSONArray();
                for (CloudEvent e : events(p, acc)) {
                    if (ids.contains(e.eventId) && e.picUrl != null) {
                        list.put(obj("iotId", e.iotId, "eventId", e.eventId, "pictureTime", time(e.timeMs), "alarmPicId", e.eventId,
                                "picUrl", e.picUrl, "thumbUrl", e.picUrl));
                    }
                }
                return obj("pictureList", list);
            }
            // account
            case "/account/unregister":
                for (Binding b : new ArrayList<>(BINDINGS)) {
                    if (b.account.equals(acc)) {
                        if (b.owned == 1) {
                            unbindAll(b.iotId);
                        } else {
                            BINDINGS.remove(b);
                        }
                    }
                }
                HOMES.values().removeIf(h -> h.account.equals(acc));
                QR_KEYS.values().removeIf(k -> k.account.equals(acc));
                BATCHES.values().removeIf(b -> b.initiator.equals(acc) || acc.equals(b.receiver));
                CURRENT_HOME.remove(acc);
                OwnServer.removeAccount(acc);
                return new JSONObject();
            case "/thing/ota/listByUser": {
                JSONArray list = new JSONArray();
                for (Binding b : BINDINGS) {
                    Device d = DEVICES.get(b.iotId);
                    Firmware f = UPGRADES.get(b.iotId);
                    if (b.account.equals(acc) && f != null && !f.current.equals(f.published)) {
                        list.put(obj("iotId", d.iotId, "deviceName", d.deviceName, "productKey", d.productKey));
                    }
                }
                return list;
            }
            case "/thing/ota/info/queryByUser": {
                Firmware f = firmware(acc, need(p, "iotId"));
                return obj("currentVersion", f.current, "version", f.published);
            }
            case "/thing/ota/batchUpgradeByUser": {
                for (String iotId : ownedIds(acc, p.get("iotIds"))) {
                    Firmware f = firmware(acc, iotId);
                    if (f.current.equals(f.published)) {
                        throw new Fail(FAIL, "the device already runs the published firmware");
                    }
                    f.step = Math.max(f.step, 0);
                }
                return new JSONObject();
            }
            case "/thing/ota/progress/getByUser": {
                String iotId = need(p, "iotId");
                Firmware f = firmware(acc, iotId);
                // The upgrade advances 25 steps on each progress poll, however much time passes in
                // between. After batchUpgradeByUser sets the step to 0, the fourth poll reaches
                // 100 and the upgrade is done. The real cloud reports the progress the device
                // itself sends, and polling does not advance it there.
                if (f.step >= 0) {
                    f.step += 25;
                }
                if (f.step >= 100) {
                    f.current = f.published;
                    f.step = -1;
                    // The device comes back running it and reports its version.
                    IPCManager.reportProperties(iotId, Collections.singletonMap("IpcVersion", f.published));
                }
                boolean done = f.current.equals(need(p, "version"));
                return obj("iotId", iotId, "step", done ? 100 : Math.max(f.step, 0), "desc", "", "success", done,
                        "needConfirm", false, "upgradeStatus", done ? 4 : f.step >= 0 ? 1 : 0);
            }
            case "/message/center/record/delete":
                // The message centre holds no records here, so there is nothing to delete.
                return new JSONObject();
            default:
                throw new Fail(404, "unknown API path " + path);
        }
    }

    // ---- helpers ----

    /** The events of the bound camera p.iotId, oldest first. */
    private static List<CloudEvent> events(Map<String, Object> p, String acc) {
        String iotId = bound(acc, need(p, "iotId")).iotId;
        List<CloudEvent> list = new ArrayList<>();
        for (CloudEvent e : EVENTS) {
            if (e.iotId.equals(iotId)) {
                list.add(e);
            }
        }
        list.sort(Comparator.comparingLong(e -> e.timeMs));
        return list;
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(ms));
    }

    private static void remember(String acc, String... names) {
        Set<String> set = NAMES.get(acc);
        if (set == null) {
            set = new HashSet<>();
            NAMES.put(acc, set);
        }
        set.add(acc.toLowerCase(Locale.ROOT));
        String alias = acc;
        for (int i = names.length - 1; i >= 0; i--) {
            if (names[i] != null && !names[i].trim().isEmpty()) {
                set.add(names[i].trim().toLowerCase(Locale.ROOT));
                alias = names[i].trim();
            }
        }
        ALIAS.put(acc, alias);
    }

    private static String alias(String acc) {
        String a = ALIAS.get(acc);
        return a == null ? acc : a;
    }

    /** The account known by this id, e-mail or phone, or null when none has been seen. */
    private static String accountNamed(String attr) {
        for (Map.Entry<String, Set<String>> e : NAMES.entrySet()) {
            if (e.getValue().contains(attr.trim().toLowerCase(Locale.ROOT))) {
                return e.getKey();
            }
        }
        return null;
    }

    private static boolean receives(Batch b, String acc) {
        if (b.receiver != null) {
            return b.receiver.equals(acc);
        }
        return acc.equals(accountNamed(b.receiverAlias));
    }

    private static Batch newBatch(String initiator, List<String> iotIds) {
        Batch b = new Batch();
        b.batchId = "batch-" + (++seq);
        b.initiator = initiator;
        b.initiatorAlias = alias(initiator);
        b.iotIds = iotIds;
        BATCHES.put(b.batchId, b);
        return b;
    }

    private static Batch batch(Map<String, Object> p, String acc) {
        Batch b = BATCHES.get(need(p, "batchId"));
        if (b == null || (!b.initiator.equals(acc) && !receives(b, acc))) {
            throw new Fail(FAIL, "no such share");
        }
        return b;
    }

    private static void pending(Batch b) {
        if (b.status != -1) {
            throw new Fail(FAIL, "the share is no longer pending");
        }
    }

    private static Home newHome(String acc, String name) {
        Home h = new Home();
        h.homeId = "home-" + (++seq);
        h.account = acc;
        h.name = name;
        HOMES.put(h.homeId, h);
        return h;
    }

    private static Home myHome(Map<String, Object> p, String acc) {
        Home h = HOMES.get(need(p, "homeId"));
        if (h == null || !h.account.equals(acc)) {
            throw new Fail(FAIL, "no such home");
        }
        return h;
    }

    private static String myRoom(Home h, String roomId) {
        if (!h.rooms.containsKey(roomId)) {
            throw new Fail(FAIL, "no such room");
        }
        return roomId;
    }

    /** The account's current home, else its first; when it has none, a new one named "Home". */
    private static Home defaultHome(String acc) {
        Home h = HOMES.get(String.valueOf(CURRENT_HOME.get(acc)));
        if (h != null) {
            return h;
        }
        for (Home each : HOMES.values()) {
            if (each.account.equals(acc)) {
                return each;
            }
        }
        return newHome(acc, "Home");
    }

    private static Device deviceByName(String deviceName) {
        for (Device d : DEVICES.values()) {
            if (d.deviceName.equals(deviceName)) {
                return d;
            }
        }
        return null;
    }

    private static List<Device> subDevices(Device gw) {
        List<Device> list = new ArrayList<>();
        if (gw != null && "GATEWAY".equals(gw.nodeType)) {
            for (Device d : DEVICES.values()) {
                if (d.deviceName.startsWith(gw.deviceName + "_")) {
                    list.add(d);
                }
            }
        }
        return list;
    }

    private static Binding binding(String acc, String iotId) {
        for (Binding b : BINDINGS) {
            if (b.account.equals(acc) && b.iotId.equals(iotId)) {
                return b;
            }
        }
        return null;
    }

    private static Binding owner(String iotId) {
        for (Binding b : BINDINGS) {
            if (b.owned == 1 && b.iotId.equals(iotId)) {
                return b;
            }
        }
        return null;
    }

    private static Binding bound(String acc, String iotId) {
        Binding b = binding(acc, iotId);
        if (b == null) {
            throw new Fail(FAIL, "the device is not bound to this account");
        }
        return b;
    }

    private static Binding owned(String acc, String iotId) {
        Binding b = binding(acc, iotId);
        if (b == null || b.owned != 1) {
            throw new Fail(FAIL, "the device is not owned by this account");
        }
        return b;
    }

    private static Firmware firmware(String acc, String iotId) {
        bound(acc, iotId);
        Firmware f = UPGRADES.get(iotId);
        if (f == null) {
            throw new Fail(FAIL, "no firmware is published for the device");
        }
        return f;
    }

    private static List<String> ownedIds(String acc, Object value) {
        List<String> list = ids(value);
        if (list.isEmpty()) {
            throw new Fail(FAIL, "iotIdList is empty");
        }
        for (String iotId : list) {
            owned(acc, iotId);
        }
        return list;
    }

    private static void bindOwner(String acc, Device d, Home h) {
        Binding b = binding(acc, d.iotId);
        if (b == null) {
            b = new Binding();
            b.account = acc;
            b.iotId = d.iotId;
            BINDINGS.add(b);
        }
        b.owned = 1;
        b.homeId = h.homeId;
        b.roomId = null;
    }

    private static void bindShared(String acc, Binding from) {
        Binding b = new Binding();
        b.account = acc;
        b.iotId = from.iotId;
        b.nickName = from.nickName;
        BINDINGS.add(b);
    }

    private static void unbindAll(String iotId) {
        for (Iterator<Binding> it = BINDINGS.iterator(); it.hasNext(); ) {
            if (it.next().iotId.equals(iotId)) {
                it.remove();
            }
        }
    }

    private static JSONObject deviceJson(Binding b) {
        Device d = DEVICES.get(b.iotId);
        Home h = b.homeId == null ? null : HOMES.get(b.homeId);
        // Every device is listed as online here (status 1), whatever its connection. The real
        // cloud reports each device's actual connection state.
        JSONObject o = obj("iotId", d.iotId, "deviceName", d.deviceName, "nickName", b.nickName,
                "productKey", d.productKey, "productModel", d.productModel, "nodeType", d.nodeType,
                "status", 1, "owned", b.owned, "homeId", b.homeId, "roomId", b.roomId,
                "roomName", h == null || b.roomId == null ? null : h.rooms.get(b.roomId),
                "identityId", b.account, "gmtModified", b.gmt);
        if ("GATEWAY".equals(d.nodeType)) {
            JSONArray ids = new JSONArray();
            JSONArray channels = new JSONArray();
            for (Device sub : subDevices(d)) {
                Binding s = binding(b.account, sub.iotId);
                if (s != null) {
                    ids.put(sub.iotId);
                    channels.put(deviceJson(s));
                }
            }
            put(o, "subDeviceIotIdList", ids);
            put(o, "channelList", channels);
        }
        return o;
    }

    private static JSONObject page(Map<String, Object> p, List<JSONObject> all) {
        int no = Math.max(1, num(p, "pageNo", 1));
        int size = Math.max(1, num(p, "pageSize", 20));
        return obj("total", all.size(), "pageNo", no, "pageSize", size, "data", window(all, (long) (no - 1) * size, size));
    }

    /** The items from index from, size of them at most. */
    private static JSONArray window(List<JSONObject> all, long from, int size) {
        JSONArray data = new JSONArray();
        for (long i = from; i < Math.min(all.size(), from + size); i++) {
            data.put(all.get((int) i));
        }
        return data;
    }

    /** iotIds from a list of strings or of {iotId} maps. */
    private static List<String> ids(Object value) {
        List<String> list = new ArrayList<>();
        Collection<?> items = value instanceof Collection ? (Collection<?>) value
                : value == null ? Collections.emptyList() : Collections.singletonList(value);
        for (Object item : items) {
            Object id = item instanceof Map ? ((Map<?, ?>) item).get("iotId") : item;
            if (id != null && !String.valueOf(id).trim().isEmpty()) {
                list.add(String.valueOf(id).trim());
            }
        }
        return list;
    }

    private static String str(Map<String, Object> p, String key) {
        Object v = p.get(key);
        String s = v == null ? null : String.valueOf(v).trim();
        return s == null || s.isEmpty() ? null : s;
    }

    private static String need(Map<String, Object> p, String key) {
        String s = str(p, key);
        if (s == null) {
            throw new Fail(FAIL, key + " is missing");
        }
        return s;
    }

    private static int num(Map<String, Object> p, String key, int fallback) {
        try {
            return Integer.parseInt(str(p, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
