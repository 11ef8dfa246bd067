/*
 * Parses each command-line path as a Report with Jackson, folds the reports left to right so each
 * later one is merged over the running result, and prints that result as indented JSON.
 */
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import pl.selterio.jbambuapi.mqtt.Report;

import java.io.File;

/**
 * A caller's part: reads report message files given in the order they arrived, merges them
 * oldest first and prints the merged report as JSON.
 */
public class MergeReports {
    public static void main(String[] args) throws Exception {
        // Absent keys stay out of the output instead of printing as null.
        var mapper = new ObjectMapper().setDefaultPropertyInclusion(JsonInclude.Include.NON_NULL);
        Report merged = null;
        for (var path : args) {
            var report = mapper.readValue(new File(path), Report.class);
            // The first file seeds the result; with no arguments merged stays null and Jackson
            // prints the text null.
            merged = merged == null ? report : merged.merge(report);
        }
        System.out.println(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(merged));
    }
}
