/*
 * Tests the generator end to end against a temporary output folder. One test maps a schema file
 * with ignored, collection, key and constant options and checks the reported pairs, the returned
 * map, the debug log and the generated source. The other test maps a folder of JSON samples.
 */
package com.galmerex.jsongen;

import static java.util.Collections.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenEsTest {

    static {
        // This is set in a static block so the level is in place before the GenEs logger is first
        // created, which lets the test see its debug output.
        System.setProperty("org.slf4j.simpleLogger.log.com.galmerex.jsongen.GenEs", "debug");
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String read(File target, String name) throws Exception {
        return new String(Files.readAllBytes(new File(target, "com/example/" + name + ".java").toPath()), "UTF-8");
    }

    @Test
    public void schemaGivesEntityWithOptions() throws Exception {
        File source = new File("src/test/resources/order.json");
        File target = folder.newFolder();
        List<String> pairs = new ArrayList<>();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // Log output on stderr is captured here and restored in finally, even when generation
        // throws.
        System.setErr(new PrintStream(log, true));
        Map<String, String> entities;
        try {
            entities = new GenEs(true, source.getPath(), target.getPath(), "com.example", "elastic", "pass1", "orders")
                    .generate(pair -> pairs.add(pair.getLeft() + Arrays.toString(pair.getRight())),
                            singleton("secret"), singleton("tag"), Arrays.asList("customerId", "missing", "orderId"));
        } finally {
            System.setErr(err);
        }
        assertEquals(singletonMap(source.toURI().toURL().toString(), "com.example.Order"), entities);
        // missing is skipped because neither class has it, and Order comes first because it is
        // reported before its nested Customer is built.
        assertEquals(Arrays.asList("com.example.Order[orderId]", "com.example.Customer[customerId]"), pairs);
        assertTrue(log.toString().contains("Adding com.example.Customer"));
        String order = read(target, "Order");
        // secret is gone from both classes, and the constants sit on Order only, not on the nested
        // Customer.
        assertFalse(order.contains("secret") || read(target, "Customer").matches("(?s).*(secret|USERNAME).*"));
        assertTrue(order.contains("List<String> tag ") && order.contains("USERNAME = \"elastic\"")
                && order.contains("PASSWORD = \"pass1\"") && order.contains("ALIAS = \"orders\""));
    }

    @Test
    public void folderOfJsonGivesEntities() throws Exception {
        File source = folder.newFolder();
        Files.write(new File(source, "first.json").toPath(), "{\"id\": 1, \"tags\": [\"a\"]}".getBytes());
        Files.write(new File(source, "second.json").toPath(), "{\"name\": \"b\"}".getBytes());
        File target = folder.newFolder();
        Map<String, String> entities = new GenEs(false, source.getPath(), target.getPath(), "com.example", null, "pass1", null)
                .generate(pair -> { }, emptySet(), singleton("tags"), emptyList());
        assertTrue(entities.containsValue("com.example.First") && entities.containsValue("com.example.Second"));
        String first = read(target, "First");
        assertTrue(first.contains("List<String> tags") && !first.contains("PASSWORD"));
    }
}
