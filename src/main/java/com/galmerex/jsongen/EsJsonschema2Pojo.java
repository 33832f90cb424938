/*
 * Generates Java classes from JSON schema or JSON sample sources as jsonschema2pojo does, with a
 * custom properties rule that drops ignored fields, wraps named fields into arrays and reports
 * which primary key fields each class holds. Every source is mapped into one shared code model,
 * each top-level class gets extra string constants, and the model is written to disk once, after
 * all sources are mapped.
 */
package com.galmerex.jsongen;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.apache.commons.lang3.tuple.Pair;
import org.jsonschema2pojo.AnnotatorFactory;
import org.jsonschema2pojo.ContentResolver;
import org.jsonschema2pojo.FileCodeWriterWithEncoding;
import org.jsonschema2pojo.GenerationConfig;
import org.jsonschema2pojo.Jsonschema2Pojo;
import org.jsonschema2pojo.RuleLogger;
import org.jsonschema2pojo.Schema;
import org.jsonschema2pojo.SchemaGenerator;
import org.jsonschema2pojo.SchemaMapper;
import org.jsonschema2pojo.SchemaStore;
import org.jsonschema2pojo.URLProtocol;
import org.jsonschema2pojo.rules.PropertiesRule;
import org.jsonschema2pojo.rules.Rule;
import org.jsonschema2pojo.rules.RuleFactory;
import org.jsonschema2pojo.util.URLUtil;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.codemodel.JCodeModel;
import com.sun.codemodel.JDefinedClass;
import com.sun.codemodel.JExpr;
import com.sun.codemodel.JMod;

/**
 * 生成器: 同 Jsonschema2Pojo.generate, 另外处理忽略字段、集合字段、主键和附加属性.
 */
public class EsJsonschema2Pojo {

    /**
     * Maps each source file's URL to its entity class name, in source order.
     */
    public static Map<String, String> generate(GenerationConfig config, RuleLogger logger,
            Consumer<Pair<String, String[]>> consumer, Set<String> ignoreFields, Set<String> collectionFields,
            Map<String, String> additionalProperties, List<String> primaryKeyFields) throws IOException {
        // The anonymous subclass swaps in its own properties rule, so each object schema met while
        // mapping, nested ones too, passes through the hook below.
        RuleFactory ruleFactory = new RuleFactory(config,
                new AnnotatorFactory(config).getAnnotator(config.getAnnotationStyle()),
                new SchemaStore(new ContentResolver(), logger)) {
            @Override
            public Rule<JDefinedClass, JDefinedClass> getPropertiesRule() {
                return new PropertiesRule(this) {
                    @Override
                    public JDefinedClass apply(String nodeName, JsonNode node, JsonNode parent, JDefinedClass jclass, Schema schema) {
                        // the "properties" node, null when there are none
                        if (node != null) {
                            ObjectNode properties = (ObjectNode) node;
                            // This runs before the collection step and before super.apply, so a
                            // name in both sets is just dropped and no field is generated for it.
                            properties.remove(ignoreFields);
                            for (String field : collectionFields) {
                                JsonNode property = properties.get(field);
                                // in place: the items are looked up by their path in the schema
                                if (property != null && !"array".equals(property.path("type").asText())) {
                                    // The old entry becomes the items of a new array node, so a
                                    // string-typed tag turns into List<String> tag, as the test
                                    // checks.
                                    properties.putObject(field).put("type", "array").set("items", property);
                                }
                            }
                        }
                        // Only keys present in this node are kept, in primaryKeyFields order, and
                        // the array is empty when node is null; since this runs before
                        // super.apply, an outer class is reported before the nested ones it
                        // creates, e.g. Order[orderId] then Customer[customerId].
                        consumer.accept(Pair.of(jclass.fullName(), primaryKeyFields.stream()
                                .filter(key -> node != null && node.has(key)).toArray(String[]::new)));
                        return super.apply(nodeName, node, parent, jclass, schema);
                    }
                };
            }
        };
        ruleFactory.setLogger(logger);
        SchemaMapper mapper = new SchemaMapper(ruleFactory, new SchemaGenerator());
        JCodeModel codeModel = new JCodeModel();
        List<URL> urls = new ArrayList<>();
        for (Iterator<URL> sources = config.getSource(); sources.hasNext(); ) {
            URL source = sources.next();
            // A local directory is expanded one level through the config's file filter, keeping
            // regular files only; any other source is used as given.
            if (URLUtil.parseProtocol(source.toString()) == URLProtocol.FILE && URLUtil.getFileFromURL(source).isDirectory()) {
                for (File file : URLUtil.getFileFromURL(source).listFiles(config.getFileFilter())) {
                    if (file.isFile()) {
                        urls.add(file.toURI().toURL());
                    }
                }
            } else {
                urls.add(source);
            }
        }
        Map<String, String> entities = new LinkedHashMap<>();
        for (URL url : urls) {
            JDefinedClass entity = (JDefinedClass) mapper.generate(codeModel,
                    Jsonschema2Pojo.getNodeName(url, config), config.getTargetPackage(), url);
            // Constants go on the top-level class only: a key alias with value "orders" gives
            // public static final String ALIAS = "orders", and a null value gives a null literal.
            additionalProperties.forEach((key, value) -> entity.field(JMod.PUBLIC | JMod.STATIC | JMod.FINAL,
                    String.class, key.toUpperCase(), value == null ? JExpr._null() : JExpr.lit(value)));
            entities.put(url.toString(), entity.fullName());
        }

        config.getTargetDirectory().mkdirs();
        // Writing happens after the loop, so the constants added above are part of the output.
        codeModel.build(new FileCodeWriterWithEncoding(config.getTargetDirectory(), config.getOutputEncoding()));
        return entities;
    }
}
