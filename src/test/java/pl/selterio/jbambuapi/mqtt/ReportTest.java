/*
 * Tests how Report reads from JSON and how merge lays a delta report over a stored one. Most tests
 * read JSON text through the shared mapper with read, then check accessors on the result or on
 * stored.merge(delta). The last test instead builds every record type reflectively with build and
 * calls its public merge method. Any record whose merge mixes up component order then fails
 * without a hand-written case.
 */
package pl.selterio.jbambuapi.mqtt;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;

import java.lang.reflect.RecordComponent;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class ReportTest {
    private final ObjectMapper mapper = new ObjectMapper();

    private Report read(String json) throws Exception {
        return mapper.readValue(json, Report.class);
    }

    @Test
    void readsEachKeyIntoItsComponent() throws Exception {
        // Keys in snake_case land in camelCase accessors. idx2 is 2^32, one past the int range, so
        // it only compares equal as a Long. The empty s_obj array reads as an empty list, not
        // null.
        var report = read("""
            {"info": {"command": "get_version", "sequence_id": "7", "module": [{"name": "ota"}]},
             "print": {"bed_temper": 60.5, "mc_percent": 41, "sdcard": true, "s_obj": [],
                       "vt_tray": {"tray_type": "PLA", "k": 0.02},
                       "upgrade_state": {"idx2": 4294967296, "status": "IDLE"}}}""");

        assertEquals("get_version", report.info().command());
        assertEquals("7", report.info().sequenceId());
        assertEquals(List.of(Map.of("name", "ota")), report.info().module());
        assertEquals(60.5, report.print().bedTemper());
        assertEquals(41, report.print().mcPercent());
        assertEquals(true, report.print().sdcard());
        assertEquals(List.of(), report.print().sObj());
        assertEquals("PLA", report.print().vtTray().trayType());
        assertEquals(0.02, report.print().vtTray().k());
        assertEquals(4294967296L, report.print().upgradeState().idx2());
        // A key missing from the JSON leaves its component null.
        assertNull(report.print().nozzleTemper());
    }

    @Test
    void mergesParsedDeltaIntoStoredReport() throws Exception {
        var stored = read("""
            {"print": {"bed_temper": 60.0, "nozzle_temper": 200.0, "ams": {"tray_now": "1", "version": 7}}}""");
        var delta = read("""
            {"print": {"nozzle_temper": 210.0, "ams": {"tray_now": "2"}}}""");

        // Fields present in the delta win at every depth: nozzle_temper and tray_now change, while
        // bed_temper and the ams version come from stored.
        var merged = stored.merge(delta);

        assertEquals(60.0, merged.print().bedTemper());
        assertEquals(210.0, merged.print().nozzleTemper());
        assertEquals("2", merged.print().ams().trayNow());
        assertEquals(7, merged.print().ams().version());
        // The stored snapshot is left as it was.
        assertEquals(200.0, stored.print().nozzleTemper());
    }

    @Test
    void absentDeltaOrSectionKeepsStoredAndAbsentStoredTakesDelta() throws Exception {
        var stored = read("""
            {"info": {"command": "get_version"}, "print": {"ipcam": {"resolution": "1080p"}}}""");
        // A null delta gives back the very same stored instance.
        assertSame(stored, stored.merge(null));

        // Null sections in the delta keep the stored section objects themselves, as assertSame
        // shows.
        var noSections = stored.merge(new Report(null, null));
        assertSame(stored.info(), noSections.info());
        assertSame(stored.print().ipcam(), noSections.print().ipcam());

        var delta = read("""
            {"print": {"ipcam": {"timelapse": "enable"}, "net": {"conf": 16}}}""");
        // Where stored has no section, the delta's section is taken by reference; the same holds
        // for net below, which stored lacks.
        var fromNothing = new Report(null, null).merge(delta);
        assertNull(fromNothing.info());
        assertSame(delta.print(), fromNothing.print());

        var merged = stored.merge(delta);
        assertSame(delta.print().net(), merged.print().net());
        // ipcam exists on both sides, so it merges field by field: resolution from stored,
        // timelapse from delta.
        assertEquals("1080p", merged.print().ipcam().resolution());
        assertEquals("enable", merged.print().ipcam().timelapse());
    }

    @Test
    void deltaValueWinsNullKeepsAndFalseOrZeroOverwrite() throws Exception {
        var stored = read("""
            {"print": {"bed_temper": 60.0, "nozzle_temper": 200.0, "sdcard": true, "mc_percent": 50,
                       "upload": {"progress": 80}}}""");
        var delta = read("""
            {"print": {"bed_temper": null, "nozzle_temper": 210.0, "sdcard": false, "mc_percent": 0,
                       "upload": {"progress": 0}}}""");

        var merged = stored.merge(delta).print();

        // An explicit JSON null counts as absent and keeps 60.0, while false and 0 are real values
        // that overwrite true, 50 and 80.
        assertEquals(60.0, merged.bedTemper());
        assertEquals(210.0, merged.nozzleTemper());
        assertEquals(false, merged.sdcard());
        assertEquals(0, merged.mcPercent());
        assertEquals(0, merged.upload().progress());
    }

    @Test
    void nestedSectionsMergeByFieldWhileListsAreReplacedWhole() throws Exception {
        var stored = read("""
            {"info": {"module": [{"name": "ota"}, {"name": "ams"}]},
             "print": {"hms": [{"code": 1}], "lights_report": [{"node": "a"}, {"node": "b"}],
                       "ams": {"ams": [{"id": "0"}, {"id": "1"}], "tray_now": "1"},
                       "net": {"conf": 16, "info": [{"ip": 1}, {"ip": 2}]}}}""");
        var delta = read("""
            {"info": {"module": [{"name": "ams"}]},
             "print": {"hms": [], "lights_report": [{"node": "b"}],
                       "ams": {"ams": [{"id": "1"}]}, "net": {"info": [{"ip": 3}]}}}""");

        var merged = stored.merge(delta);

        // Lists are replaced whole, never merged by element. An empty hms clears the stored one
        // and each shorter list drops the stored extras, while tray_now and conf, missing from the
        // delta, survive.
        assertEquals(List.of(Map.of("name", "ams")), merged.info().module());
        assertEquals(List.of(), merged.print().hms());
        assertEquals(List.of(Map.of("node", "b")), merged.print().lightsReport());
        assertEquals(List.of(Map.of("id", "1")), merged.print().ams().ams());
        assertEquals("1", merged.print().ams().trayNow());
        // The expected 3L means the values in net info are read as Long, since an Integer 3 would
        // not equal it.
        assertEquals(List.of(Map.of("ip", 3L)), merged.print().net().info());
        assertEquals(16, merged.print().net().conf());
    }

    @Test
    void everyMergeKeepsComponentsInDeclarationOrder() throws Exception {
        // Every record type checked here must declare a public merge taking its own type, or
        // getMethod below throws.
        var records = List.of(Report.class, Report.Info.class, Report.Print.class, Report.Print.Ams.class,
            Report.Print.Ipcam.class, Report.Print.Net.class, Report.Print.Online.class,
            Report.Print.UpgradeState.class, Report.Print.Upload.class, Report.Print.VtTray.class,
            Report.Print.Xcam.class);
        for (var type : records) {
            var merge = type.getMethod("merge", type);
            // All-null instance, which merging must treat as carrying no data on either side.
            var empty = build(type, -1, true);
            // Each Boolean component in turn is the only true one, so swapping any two shows.
            for (var trueAt = 0; trueAt < type.getRecordComponents().length; trueAt++) {
                var full = build(type, trueAt, false);
                // Merging full with empty, in either order, must give full back. Every component
                // holds a value tied to its index, so a merge that moves a value to another
                // position of the same type fails here.
                assertEquals(full, merge.invoke(full, empty), type.getSimpleName() + " merged with empty");
                assertEquals(full, merge.invoke(empty, full), type.getSimpleName() + " merged into empty");
            }
        }
    }

    // A record with a distinct value in every component, or with nulls only.
    private static Object build(Class<?> type, int trueAt, boolean empty) throws Exception {
        var components = type.getRecordComponents();
        var values = new Object[components.length];
        // With empty set the loop never runs, leaving every slot null.
        for (var i = 0; i < components.length && !empty; i++) {
            var c = components[i].getType();
            // Values follow the index, so components of one type differ: Integers at positions 2
            // and 5 hold 2 and 5. Nested records are built recursively with the same trueAt.
            values[i] = c == Boolean.class ? (Object) (i == trueAt)
                : c == Integer.class ? (Object) i
                : c == Long.class ? (Object) (long) i
                : c == Double.class ? (Object) (double) i
                : c == String.class ? "v" + i
                : c == List.class ? List.of("v" + i)
                : build(c, trueAt, false);
        }
        var types = Arrays.stream(components).map(RecordComponent::getType).toArray(Class<?>[]::new);
        // The parameter types match the components in declaration order, which selects the
        // canonical record constructor.
        return type.getDeclaredConstructor(types).newInstance(values);
    }
}
