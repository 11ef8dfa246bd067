/*
 * Models a JSON status report as immutable records bound by Jackson, and folds partial reports
 * into a running snapshot. A Report holds an Info part and a Print part, and Print nests eight
 * smaller records. Each record's merge takes a delta of its own type and builds a new instance. A
 * non-null field in the delta wins and a null one keeps the current value. Nested records that
 * already exist on the current side are merged recursively rather than replaced. Calling merge
 * with each successive delta yields a snapshot that keeps every field ever reported, until a later
 * delta sends a new non-null value for it.
 */
package pl.selterio.jbambuapi.mqtt;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/**
 * Top-level report. Either part may be null when the JSON lacks that key, and merge fills such
 * gaps from earlier reports.
 */
public record Report(
    @JsonProperty("info") Info info,
    @JsonProperty("print") Print print
) {
    /**
     * Returns a new Report with the delta overlaid on this one. Neither the receiver nor the delta
     * changes, since records are immutable. Lists and maps are passed along by reference, so the
     * result holds the same list objects as its inputs.
     */
    public Report merge(Report delta) {
        // A null delta means nothing to apply, so this same instance comes back rather than a
        // copy.
        if (delta == null) {
            return this;
        }
        // If this side has Info, Info.merge overlays the delta's fields. If not, the delta's Info
        // is taken whole, and it may itself be null. Example: this.info null and delta.info with
        // only command set gives exactly delta.info.
        var info = this.info != null ? this.info.merge(delta.info) : delta.info;
        // Same rule for Print, whose merge recurses into its nested records. A delta carrying only
        // a nozzle temperature therefore leaves every other stored print field as it was.
        var print = this.print != null ? this.print.merge(delta.print) : delta.print;
        // A new Report is built whenever the delta is non-null, even if neither part changed.
        return new Report(info, print);
    }

    /**
     * Command-reply part of a report. module is a list of untyped maps left as Jackson produced
     * them, and sequenceId is a String here.
     */
    public record Info(
        @JsonProperty("command") String command,
        @JsonProperty("module") List<Map<String, Object>> module,
        @JsonProperty("reason") String reason,
        @JsonProperty("result") String result,
        @JsonProperty("sequence_id") String sequenceId
    ) {
        /**
         * Overlays field by field: each non-null delta value replaces this value, and otherwise
         * this value is kept. Because null means keep, a delta can never clear a field back to
         * null. Example: this.result set and delta.result null keeps this.result, while a non-null
         * delta.result replaces it.
         */
        @SuppressWarnings("DuplicatedCode")
        public Info merge(Info delta) {
            if (delta == null) {
                return this;
            }
            var command = delta.command != null ? delta.command : this.command;
            // The module list is replaced as a whole, not merged by element. A delta with an empty
            // list replaces a three-element list with the empty one.
            var module = delta.module != null ? delta.module : this.module;
            var reason = delta.reason != null ? delta.reason : this.reason;
            var result = delta.result != null ? delta.result : this.result;
            var sequenceId = delta.sequenceId != null ? delta.sequenceId : this.sequenceId;
            return new Info(command, module, reason, result, sequenceId);
        }
    }

    /**
     * Printer status part. Every component has a boxed or reference type, so a key absent from the
     * JSON deserializes to null, which merge reads as keep the previous value. A primitive
     * component would default to 0 or false and overwrite stored data on every merge.
     */
    public record Print(
        @JsonProperty("ams") Ams ams,
        @JsonProperty("ams_mapping") List<Integer> amsMapping,
        @JsonProperty("ams_rfid_status") Integer amsRfidStatus,
        @JsonProperty("ams_status") Integer amsStatus,
        @JsonProperty("bed_leveling") Boolean bedLeveling,
        @JsonProperty("bed_target_temper") Double bedTargetTemper,
        @JsonProperty("bed_temper") Double bedTemper,
        @JsonProperty("bed_type") String bedType,
        @JsonProperty("big_fan1_speed") String bigFan1Speed,
        @JsonProperty("big_fan2_speed") String bigFan2Speed,
        @JsonProperty("cali_version") Integer caliVersion,
        @JsonProperty("chamber_temper") Double chamberTemper,
        @JsonProperty("command") String command,
        @JsonProperty("cooling_fan_speed") String coolingFanSpeed,
        @JsonProperty("fan_gear") Integer fanGear,
        @JsonProperty("filam_bak") List<Object> filamBak,
        @JsonProperty("filament_id") String filamentId,
        @JsonProperty("filaments") List<Object> filaments,
        @JsonProperty("file") String file,
        @JsonProperty("flag3") Integer flag3,
        @JsonProperty("flow_cali") Boolean flowCali,
        @JsonProperty("force_upgrade") Boolean forceUpgrade,
        @JsonProperty("gcode_file") String gcodeFile,
        @JsonProperty("gcode_file_prepare_percent") String gcodeFilePreparePercent,
        @JsonProperty("gcode_state") String gcodeState,
        @JsonProperty("heatbreak_fan_speed") String heatbreakFanSpeed,
        @JsonProperty("hms") List<Object> hms,
        @JsonProperty("home_flag") Integer homeFlag,
        @JsonProperty("hw_switch_state") Integer hwSwitchState,
        @JsonProperty("ipcam") Ipcam ipcam,
        @JsonProperty("k") String k,
        @JsonProperty("layer_inspect") Boolean layerInspect,
        @JsonProperty("layer_num") Integer layerNum,
        @JsonProperty("lifecycle") String lifecycle,
        @JsonProperty("lights_report") List<Map<String, String>> lightsReport,
        @JsonProperty("mc_percent") Integer mcPercent,
        @JsonProperty("mc_print_line_number") String mcPrintLineNumber,
        @JsonProperty("mc_print_stage") String mcPrintStage,
        @JsonProperty("mc_print_sub_stage") Integer mcPrintSubStage,
        @JsonProperty("mc_remaining_time") Integer mcRemainingTime,
        @JsonProperty("md5") String md5,
        @JsonProperty("mess_production_state") String messProductionState,
        @JsonProperty("msg") Integer msg,
        @JsonProperty("net") Net net,
        @JsonProperty("nozzle_diameter") String nozzleDiameter,
        @JsonProperty("nozzle_target_temper") Double nozzleTargetTemper,
        @JsonProperty("nozzle_temper") Double nozzleTemper,
        @JsonProperty("nozzle_type") String nozzleType,
        @JsonProperty("online") Online online,
        @JsonProperty("param") String param,
        @JsonProperty("print_error") Integer printError,
        @JsonProperty("print_type") String printType,
        @JsonProperty("profile_id") String profileId,
        @JsonProperty("project_id") String projectId,
        @JsonProperty("queue_est") Integer queueEst,
        @JsonProperty("queue_number") Integer queueNumber,
        @JsonProperty("queue_sts") Integer queueSts,
        @JsonProperty("queue_total") Integer queueTotal,
        @JsonProperty("reason") String reason,
        @JsonProperty("result") String result,
        @JsonProperty("s_obj") List<Object> sObj,
        @JsonProperty("sdcard") Boolean sdcard,
        @JsonProperty("sequence_id") String sequenceId,
        @JsonProperty("spd_lvl") Integer spdLvl,
        @JsonProperty("spd_mag") Integer spdMag,
        @JsonProperty("stg") List<Object> stg,
        @JsonProperty("stg_cur") Integer stgCur,
        @JsonProperty("subtask_id") String subtaskId,
        @JsonProperty("subtask_name") String subtaskName,
        @JsonProperty("task_id") String taskId,
        @JsonProperty("timelapse") Boolean timelapse,
        @JsonProperty("total_layer_num") Integer totalLayerNum,
        @JsonProperty("upgrade_state") UpgradeState upgradeState,
        @JsonProperty("upload") Upload upload,
        @JsonProperty("url") String url,
        @JsonProperty("use_ams") Boolean useAms,
        @JsonProperty("vibration_cali") Boolean vibrationCali,
        @JsonProperty("vt_tray") VtTray vtTray,
        @JsonProperty("wifi_signal") String wifiSignal,
        @JsonProperty("xcam") Xcam xcam
    ) {
        // Overlays the delta on this Print. Scalars and lists follow the rule that the delta wins
        // if non-null. The eight nested record fields (ams, ipcam, net, online, upgradeState,
        // upload, vtTray, xcam) are merged recursively when this side already has them, and taken
        // from the delta when it does not.
        @SuppressWarnings("DuplicatedCode")
        public Print merge(Print delta) {
            // A null delta short-circuits and returns this same instance without building a copy.
            if (delta == null) {
                return this;
            }
            // When this.ams is present, Ams.merge returns this.ams for a null delta.ams, so a
            // delta without an ams key keeps the whole previous record.
            var ams = this.ams != null ? this.ams.merge(delta.ams) : delta.ams;
            // List fields such as amsMapping are swapped in wholesale. No element of the old list
            // survives once the delta sends any list, including an empty one.
            var amsMapping = delta.amsMapping != null ? delta.amsMapping : this.amsMapping;
            var amsRfidStatus = delta.amsRfidStatus != null ? delta.amsRfidStatus : this.amsRfidStatus;
            var amsStatus = delta.amsStatus != null ? delta.amsStatus : this.amsStatus;
            var bedLeveling = delta.bedLeveling != null ? delta.bedLeveling : this.bedLeveling;
            var bedTargetTemper = delta.bedTargetTemper != null ? delta.bedTargetTemper : this.bedTargetTemper;
            var bedTemper = delta.bedTemper != null ? delta.bedTemper : this.bedTemper;
            var bedType = delta.bedType != null ? delta.bedType : this.bedType;
            var bigFan1Speed = delta.bigFan1Speed != null ? delta.bigFan1Speed : this.bigFan1Speed;
            var bigFan2Speed = delta.bigFan2Speed != null ? delta.bigFan2Speed : this.bigFan2Speed;
            var caliVersion = delta.caliVersion != null ? delta.caliVersion : this.caliVersion;
            var chamberTemper = delta.chamberTemper != null ? delta.chamberTemper : this.chamberTemper;
            var command = delta.command != null ? delta.command : this.command;
            var coolingFanSpeed = delta.coolingFanSpeed != null ? delta.coolingFanSpeed : this.coolingFanSpeed;
            var fanGear = delta.fanGear != null ? delta.fanGear : this.fanGear;
            var filamBak = delta.filamBak != null ? delta.filamBak : this.filamBak;
            var filamentId = delta.filamentId != null ? delta.filamentId : this.filamentId;
            var filaments = delta.filaments != null ? delta.filaments : this.filaments;
            var file = delta.file != null ? delta.file : this.file;
            var flag3 = delta.flag3 != null ? delta.flag3 : this.flag3;
            var flowCali = delta.flowCali != null ? delta.flowCali : this.flowCali;
            var forceUpgrade = delta.forceUpgrade != null ? delta.forceUpgrade : this.forceUpgrade;
            var gcodeFile = delta.gcodeFile != null ? delta.gcodeFile : this.gcodeFile;
            var gcodeFilePreparePercent = delta.gcodeFilePreparePercent != null
                ? delta.gcodeFilePreparePercent : this.gcodeFilePreparePercent;
            var gcodeState = delta.gcodeState != null ? delta.gcodeState : this.gcodeState;
            var heatbreakFanSpeed = delta.heatbreakFanSpeed != null ? delta.heatbreakFanSpeed : this.heatbreakFanSpeed;
            // hms is replaced too. A delta with an empty hms list empties the stored entries,
            // whereas a delta that omits the key keeps them.
            var hms = delta.hms != null ? delta.hms : this.hms;
            var homeFlag = delta.homeFlag != null ? delta.homeFlag : this.homeFlag;
            var hwSwitchState = delta.hwSwitchState != null ? delta.hwSwitchState : this.hwSwitchState;
            // If this has no ipcam yet, delta.ipcam becomes the value even when null. The field
            // stays null until some delta supplies one, and from then on it is merged.
            var ipcam = this.ipcam != null ? this.ipcam.merge(delta.ipcam) : delta.ipcam;
            var k = delta.k != null ? delta.k : this.k;
            var layerInspect = delta.layerInspect != null ? delta.layerInspect : this.layerInspect;
            var layerNum = delta.layerNum != null ? delta.layerNum : this.layerNum;
            var lifecycle = delta.lifecycle != null ? delta.lifecycle : this.lifecycle;
            // lightsReport holds maps of strings. The delta's list replaces the stored one instead
            // of updating entries by key.
            var lightsReport = delta.lightsReport != null ? delta.lightsReport : this.lightsReport;
            var mcPercent = delta.mcPercent != null ? delta.mcPercent : this.mcPercent;
            var mcPrintLineNumber = delta.mcPrintLineNumber != null ? delta.mcPrintLineNumber : this.mcPrintLineNumber;
            var mcPrintStage = delta.mcPrintStage != null ? delta.mcPrintStage : this.mcPrintStage;
            var mcPrintSubStage = delta.mcPrintSubStage != null ? delta.mcPrintSubStage : this.mcPrintSubStage;
            var mcRemainingTime = delta.mcRemainingTime != null ? delta.mcRemainingTime : this.mcRemainingTime;
            var md5 = delta.md5 != null ? delta.md5 : this.md5;
            var messProductionState = delta.messProductionState != null
                ? delta.messProductionState : this.messProductionState;
            var msg = delta.msg != null ? delta.msg : this.msg;
            // Net is merged recursively, but Net.merge replaces its own info list wholesale, so
            // only conf is kept independently of info.
            var net = this.net != null ? this.net.merge(delta.net) : delta.net;
            var nozzleDiameter = delta.nozzleDiameter != null ? delta.nozzleDiameter : this.nozzleDiameter;
            var nozzleTargetTemper = delta.nozzleTargetTemper != null
                ? delta.nozzleTargetTemper : this.nozzleTargetTemper;
            var nozzleTemper = delta.nozzleTemper != null ? delta.nozzleTemper : this.nozzleTemper;
            var nozzleType = delta.nozzleType != null ? delta.nozzleType : this.nozzleType;
            // Online follows the same recurse-or-take rule, so its Boolean flags persist across
            // deltas that omit them.
            var online = this.online != null ? this.online.merge(delta.online) : delta.online;
            var param = delta.param != null ? delta.param : this.param;
            var printError = delta.printError != null ? delta.printError : this.printError;
            var printType = delta.printType != null ? delta.printType : this.printType;
            var profileId = delta.profileId != null ? delta.profileId : this.profileId;
            var projectId = delta.projectId != null ? delta.projectId : this.projectId;
            var queueEst = delta.queueEst != null ? delta.queueEst : this.queueEst;
            var queueNumber = delta.queueNumber != null ? delta.queueNumber : this.queueNumber;
            var queueSts = delta.queueSts != null ? delta.queueSts : this.queueSts;
            var queueTotal = delta.queueTotal != null ? delta.queueTotal : this.queueTotal;
            var reason = delta.reason != null ? delta.reason : this.reason;
            var result = delta.result != null ? delta.result : this.result;
            var sObj = delta.sObj != null ? delta.sObj : this.sObj;
            var sdcard = delta.sdcard != null ? delta.sdcard : this.sdcard;
            var sequenceId = delta.sequenceId != null ? delta.sequenceId : this.sequenceId;
            var spdLvl = delta.spdLvl != null ? delta.spdLvl : this.spdLvl;
            var spdMag = delta.spdMag != null ? delta.spdMag : this.spdMag;
            var stg = delta.stg != null ? delta.stg : this.stg;
            var stgCur = delta.stgCur != null ? delta.stgCur : this.stgCur;
            var subtaskId = delta.subtaskId != null ? delta.subtaskId : this.subtaskId;
            var subtaskName = delta.subtaskName != null ? delta.subtaskName : this.subtaskName;
            var taskId = delta.taskId != null ? delta.taskId : this.taskId;
            var timelapse = delta.timelapse != null ? delta.timelapse : this.timelapse;
            var totalLayerNum = delta.totalLayerNum != null ? delta.totalLayerNum : this.totalLayerNum;
            // UpgradeState carries its own forceUpgrade, merged independently of the Print-level
            // forceUpgrade above. Updating one never touches the other.
            var upgradeState = this.upgradeState != null ? this.upgradeState.merge(delta.upgradeState) : delta.upgradeState;
            var upload = this.upload != null ? this.upload.merge(delta.upload) : delta.upload;
            var url = delta.url != null ? delta.url : this.url;
            var useAms = delta.useAms != null ? delta.useAms : this.useAms;
            var vibrationCali = delta.vibrationCali != null ? delta.vibrationCali : this.vibrationCali;
            // VtTray is merged recursively, so a delta naming only a changed tray attribute keeps
            // the other stored attributes.
            var vtTray = this.vtTray != null ? this.vtTray.merge(delta.vtTray) : delta.vtTray;
            var wifiSignal = delta.wifiSignal != null ? delta.wifiSignal : this.wifiSignal;
            // Xcam is the last nested record merged. After this, every local holds the overlaid
            // value for its component.
            var xcam = this.xcam != null ? this.xcam.merge(delta.xcam) : delta.xcam;
            // Arguments are positional and must follow the component order of the record header
            // exactly. Many neighbours share a type (String, Integer, Boolean), so swapping two
            // still compiles but stores values in the wrong fields. Adding a component needs a new
            // local above and a new argument here in matching position.
            return new Print(ams, amsMapping, amsRfidStatus, amsStatus, bedLeveling, bedTargetTemper,
                bedTemper, bedType, bigFan1Speed, bigFan2Speed, caliVersion, chamberTemper, command,
                coolingFanSpeed, fanGear, filamBak, filamentId, filaments, file, flag3, flowCali,
                forceUpgrade, gcodeFile, gcodeFilePreparePercent, gcodeState, heatbreakFanSpeed,
                hms, homeFlag, hwSwitchState, ipcam, k, layerInspect, layerNum, lifecycle,
                lightsReport, mcPercent, mcPrintLineNumber, mcPrintStage, mcPrintSubStage,
                mcRemainingTime, md5, messProductionState, msg, net, nozzleDiameter,
                nozzleTargetTemper, nozzleTemper, nozzleType, online, param, printError,
                printType, profileId, projectId, queueEst, queueNumber, queueSts, queueTotal,
                reason, result, sObj, sdcard, sequenceId, spdLvl, spdMag, stg, stgCur, subtaskId,
                subtaskName, taskId, timelapse, totalLayerNum, upgradeState, upload, url,
                useAms, vibrationCali, vtTray, wifiSignal, xcam);
        }

        // ams is a list of raw maps, while the bit fields and tray fields are held as Strings and
        // are not parsed anywhere in this record.
        public record Ams(
            @JsonProperty("ams") List<Map<String, Object>> ams,
            @JsonProperty("ams_exist_bits") String amsExistBits,
            @JsonProperty("insert_flag") Boolean insertFlag,
            @JsonProperty("power_on_flag") Boolean powerOnFlag,
            @JsonProperty("tray_exist_bits") String trayExistBits,
            @JsonProperty("tray_is_bbl_bits") String trayIsBblBits,
            @JsonProperty("tray_now") String trayNow,
            @JsonProperty("tray_pre") String trayPre,
            @JsonProperty("tray_read_done_bits") String trayReadDoneBits,
            @JsonProperty("tray_reading_bits") String trayReadingBits,
            @JsonProperty("tray_tar") String trayTar,
            @JsonProperty("version") Integer version
        ) {
            /**
             * Uses the same overlay as Info.merge. The ams list of maps is replaced whole, so a
             * delta whose list has one map drops any other maps stored before.
             */
            @SuppressWarnings("DuplicatedCode")
            public Ams merge(Ams delta) {
                if (delta == null) {
                    return this;
                }
                var ams = delta.ams != null ? delta.ams : this.ams;
                var amsExistBits = delta.amsExistBits != null ? delta.amsExistBits : this.amsExistBits;
                var insertFlag = delta.insertFlag != null ? delta.insertFlag : this.insertFlag;
                var powerOnFlag = delta.powerOnFlag != null ? delta.powerOnFlag : this.powerOnFlag;
                var trayExistBits = delta.trayExistBits != null ? delta.trayExistBits : this.trayExistBits;
                var trayIsBblBits = delta.trayIsBblBits != null ? delta.trayIsBblBits : this.trayIsBblBits;
                var trayNow = delta.trayNow != null ? delta.trayNow : this.trayNow;
                var trayPre = delta.trayPre != null ? delta.trayPre : this.trayPre;
                var trayReadDoneBits = delta.trayReadDoneBits != null ? delta.trayReadDoneBits : this.trayReadDoneBits;
                var trayReadingBits = delta.trayReadingBits != null ? delta.trayReadingBits : this.trayReadingBits;
                var trayTar = delta.trayTar != null ? delta.trayTar : this.trayTar;
                var version = delta.version != null ? delta.version : this.version;
                // Positional constructor call, and its order must match the header. Several
                // adjacent components are Strings, so a swap would not be caught by the compiler.
                return new Ams(ams, amsExistBits, insertFlag, powerOnFlag, trayExistBits, trayIsBblBits, trayNow, trayPre, trayReadDoneBits, trayReadingBits, trayTar, version);
            }
        }

        // timelapse is a String here, while Print's own timelapse is a Boolean. The two are
        // separate fields and are merged separately.
        public record Ipcam(
            @JsonProperty("ipcam_dev") String ipcamDev,
            @JsonProperty("ipcam_record") String ipcamRecord,
            @JsonProperty("mode_bits") Integer modeBits,
            @JsonProperty("resolution") String resolution,
            @JsonProperty("timelapse") String timelapse,
            @JsonProperty("tutk_server") String tutkServer
        ) {
            /**
             * Each of the six components is overlaid independently. With this.ipcam set and every
             * delta field null, the result equals this but is a new instance.
             */
            @SuppressWarnings("DuplicatedCode")
            public Ipcam merge(Ipcam delta) {
                if (delta == null) {
                    return this;
                }
                var ipcamDev = delta.ipcamDev != null ? delta.ipcamDev : this.ipcamDev;
                var ipcamRecord = delta.ipcamRecord != null ? delta.ipcamRecord : this.ipcamRecord;
                var modeBits = delta.modeBits != null ? delta.modeBits : this.modeBits;
                var resolution = delta.resolution != null ? delta.resolution : this.resolution;
                var timelapse = delta.timelapse != null ? delta.timelapse : this.timelapse;
                var tutkServer = delta.tutkServer != null ? delta.tutkServer : this.tutkServer;
                return new Ipcam(ipcamDev, ipcamRecord, modeBits, resolution, timelapse, tutkServer);
            }
        }

        // info is a list of maps with Long values, which Jackson fills from JSON numbers.
        public record Net(
            @JsonProperty("conf") Integer conf,
            @JsonProperty("info") List<Map<String, Long>> info
        ) {
            /**
             * conf is overlaid by value, while info is replaced whole whenever the delta has any
             * list, even an empty one.
             */
            @SuppressWarnings("DuplicatedCode")
            public Net merge(Net delta) {
                if (delta == null) {
                    return this;
                }
                Integer conf = delta.conf != null ? delta.conf : this.conf;
                List<Map<String, Long>> info = delta.info != null ? delta.info : this.info;
                return new Net(conf, info);
            }
        }

        // All three components are boxed, so a missing key reads as null and keeps the stored
        // value on merge.
        public record Online(
            @JsonProperty("ahb") Boolean ahb,
            @JsonProperty("rfid") Boolean rfid,
            @JsonProperty("version") Integer version
        ) {
            /**
             * Boolean fields keep their last non-null value. A delta with rfid false overwrites a
             * stored true, since false is non-null, while an absent rfid keeps true.
             */
            @SuppressWarnings("DuplicatedCode")
            public Online merge(Online delta) {
                if (delta == null) {
                    return this;
                }
                Boolean ahb = delta.ahb != null ? delta.ahb : this.ahb;
                Boolean rfid = delta.rfid != null ? delta.rfid : this.rfid;
                Integer version = delta.version != null ? delta.version : this.version;
                return new Online(ahb, rfid, version);
            }
        }

        // sequenceId is an Integer here but a String in Info and Print. idx2 is a Long, and
        // progress is a String.
        public record UpgradeState(
            @JsonProperty("consistency_request") Boolean consistencyRequest,
            @JsonProperty("cur_state_code") Integer curStateCode,
            @JsonProperty("dis_state") Integer disState,
            @JsonProperty("err_code") Integer errCode,
            @JsonProperty("force_upgrade") Boolean forceUpgrade,
            @JsonProperty("idx2") Long idx2,
            @JsonProperty("message") String message,
            @JsonProperty("module") String module,
            @JsonProperty("new_ver_list") List<Object> newVerList,
            @JsonProperty("new_version_state") Integer newVersionState,
            @JsonProperty("progress") String progress,
            @JsonProperty("sequence_id") Integer sequenceId,
            @JsonProperty("status") String status
        ) {
            /**
             * Thirteen overlays, one per component in header order, each keeping this value when
             * the delta's is null.
             */
            @SuppressWarnings("DuplicatedCode")
            public UpgradeState merge(UpgradeState delta) {
                if (delta == null) {
                    return this;
                }
                Boolean consistencyRequest = delta.consistencyRequest != null ? delta.consistencyRequest : this.consistencyRequest;
                Integer curStateCode = delta.curStateCode != null ? delta.curStateCode : this.curStateCode;
                Integer disState = delta.disState != null ? delta.disState : this.disState;
                Integer errCode = delta.errCode != null ? delta.errCode : this.errCode;
                Boolean forceUpgrade = delta.forceUpgrade != null ? delta.forceUpgrade : this.forceUpgrade;
                Long idx2 = delta.idx2 != null ? delta.idx2 : this.idx2;
                String message = delta.message != null ? delta.message : this.message;
                String module = delta.module != null ? delta.module : this.module;
                // newVerList is replaced as a whole list rather than appended to or merged by
                // element.
                List<Object> newVerList = delta.newVerList != null ? delta.newVerList : this.newVerList;
                Integer newVersionState = delta.newVersionState != null ? delta.newVersionState : this.newVersionState;
                String progress = delta.progress != null ? delta.progress : this.progress;
                Integer sequenceId = delta.sequenceId != null ? delta.sequenceId : this.sequenceId;
                String status = delta.status != null ? delta.status : this.status;
                return new UpgradeState(consistencyRequest, curStateCode, disState, errCode, forceUpgrade, idx2, message, module, newVerList, newVersionState, progress, sequenceId, status);
            }
        }

        // progress is an Integer here, while UpgradeState.progress is a String, so the two cannot
        // be copied between records without conversion.
        public record Upload(
            @JsonProperty("message") String message,
            @JsonProperty("progress") Integer progress,
            @JsonProperty("status") String status
        ) {
            /**
             * Example: this {message m, progress 40, status s} with delta {progress 70} gives {m,
             * 70, s}. A delta with all fields null gives a new Upload equal to this.
             */
            @SuppressWarnings("DuplicatedCode")
            public Upload merge(Upload delta) {
                if (delta == null) {
                    return this;
                }
                var message = delta.message != null ? delta.message : this.message;
                var progress = delta.progress != null ? delta.progress : this.progress;
                var status = delta.status != null ? delta.status : this.status;
                return new Upload(message, progress, status);
            }
        }

        // Most components are Strings, including bedTemp, the nozzle temperature bounds and
        // trayWeight. k is a Double, and caliIdx, n and remain are Integers.
        public record VtTray(
            @JsonProperty("bed_temp") String bedTemp,
            @JsonProperty("bed_temp_type") String bedTempType,
            @JsonProperty("cali_idx") Integer caliIdx,
            @JsonProperty("id") String id,
            @JsonProperty("k") Double k,
            @JsonProperty("n") Integer n,
            @JsonProperty("nozzle_temp_max") String nozzleTempMax,
            @JsonProperty("nozzle_temp_min") String nozzleTempMin,
            @JsonProperty("remain") Integer remain,
            @JsonProperty("tag_uid") String tagUid,
            @JsonProperty("tray_color") String trayColor,
            @JsonProperty("tray_diameter") String trayDiameter,
            @JsonProperty("tray_id_name") String trayIdName,
            @JsonProperty("tray_info_idx") String trayInfoIdx,
            @JsonProperty("tray_sub_brands") String traySubBrands,
            @JsonProperty("tray_temp") String trayTemp,
            @JsonProperty("tray_time") String trayTime,
            @JsonProperty("tray_type") String trayType,
            @JsonProperty("tray_uuid") String trayUuid,
            @JsonProperty("tray_weight") String trayWeight,
            @JsonProperty("xcam_info") String xcamInfo
        ) {
            /**
             * Overlays all 21 components, so a delta carrying only a new trayColor keeps every
             * other stored tray value.
             */
            @SuppressWarnings("DuplicatedCode")
            public VtTray merge(VtTray delta) {
                if (delta == null) {
                    return this;
                }
                var bedTemp = delta.bedTemp != null ? delta.bedTemp : this.bedTemp;
                var bedTempType = delta.bedTempType != null ? delta.bedTempType : this.bedTempType;
                var caliIdx = delta.caliIdx != null ? delta.caliIdx : this.caliIdx;
                var id = delta.id != null ? delta.id : this.id;
                // VtTray.k is a Double, unlike Print.k, which is a String. Both follow the same
                // keep-if-null rule.
                var k = delta.k != null ? delta.k : this.k;
                var n = delta.n != null ? delta.n : this.n;
                var nozzleTempMax = delta.nozzleTempMax != null ? delta.nozzleTempMax : this.nozzleTempMax;
                var nozzleTempMin = delta.nozzleTempMin != null ? delta.nozzleTempMin : this.nozzleTempMin;
                var remain = delta.remain != null ? delta.remain : this.remain;
                var tagUid = delta.tagUid != null ? delta.tagUid : this.tagUid;
                var trayColor = delta.trayColor != null ? delta.trayColor : this.trayColor;
                var trayDiameter = delta.trayDiameter != null ? delta.trayDiameter : this.trayDiameter;
                var trayIdName = delta.trayIdName != null ? delta.trayIdName : this.trayIdName;
                var trayInfoIdx = delta.trayInfoIdx != null ? delta.trayInfoIdx : this.trayInfoIdx;
                var traySubBrands = delta.traySubBrands != null ? delta.traySubBrands : this.traySubBrands;
                var trayTemp = delta.trayTemp != null ? delta.trayTemp : this.trayTemp;
                var trayTime = delta.trayTime != null ? delta.trayTime : this.trayTime;
                var trayType = delta.trayType != null ? delta.trayType : this.trayType;
                var trayUuid = delta.trayUuid != null ? delta.trayUuid : this.trayUuid;
                var trayWeight = delta.trayWeight != null ? delta.trayWeight : this.trayWeight;
                var xcamInfo = delta.xcamInfo != null ? delta.xcamInfo : this.xcamInfo;
                // Positional call over 21 arguments in header order. Nearly all are Strings, so
                // any misordering compiles silently.
                return new VtTray(bedTemp, bedTempType, caliIdx, id, k, n, nozzleTempMax, nozzleTempMin, remain, tagUid, trayColor, trayDiameter, trayIdName, trayInfoIdx, traySubBrands, trayTemp, trayTime, trayType, trayUuid, trayWeight, xcamInfo);
            }
        }

        // Record with a single Boolean component.
        public record Xcam(
            @JsonProperty("buildplate_marker_detector") Boolean buildplateMarkerDetector
        ) {
            /**
             * With one component, a null delta and a delta whose flag is null both keep this
             * value. The first returns this, and the second builds an equal new Xcam.
             */
            @SuppressWarnings("DuplicatedCode")
            public Xcam merge(Xcam delta) {
                if (delta == null) {
                    return this;
                }
                var buildplateMarkerDetector = delta.buildplateMarkerDetector != null ? delta.buildplateMarkerDetector : this.buildplateMarkerDetector;
                return new Xcam(buildplateMarkerDetector);
            }
        }
    }
}
