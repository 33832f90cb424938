/*
 * Runs the generator from the command line, taking the source type, source path, target directory
 * and package from the arguments, then prints each reported class with its key fields, followed by
 * the source-to-class map.
 */
package com.galmerex.jsongen;

import java.util.Arrays;
import java.util.Collections;

/**
 * 示例: Example schema|json source target package
 */
public class Example {

    public static void main(String[] args) throws Exception {
        GenEs genEs = new GenEs("schema".equals(args[0]), args[1], args[2], args[3], "elastic", "changeme", "orders");
        System.out.println(genEs.generate(
                pair -> System.out.println(pair.getLeft() + " " + Arrays.toString(pair.getRight())),
                Collections.singleton("secret"),
                Collections.singleton("tag"),
                Arrays.asList("orderId", "customerId")));
    }
}
