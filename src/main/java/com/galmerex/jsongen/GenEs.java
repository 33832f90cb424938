/*
 * Configures one jsonschema2pojo generation run that reads a single source, either a JSON Schema
 * or a sample JSON document, and writes classes into a target directory and package. The
 * constructor fixes every setting, and the overridden getters hand them to the generator on
 * request. generate packs the optional credentials and alias into an extra-property map, then
 * passes this configuration, a rule logger and the caller's field sets to
 * EsJsonschema2Pojo.generate. It returns whatever map that call returns.
 */
package com.galmerex.jsongen;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.apache.commons.lang3.tuple.Pair;
import org.jsonschema2pojo.DefaultGenerationConfig;
import org.jsonschema2pojo.SourceType;
import org.jsonschema2pojo.util.URLUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 根据 schema 或 json 文件生成 Entity 定义
 * 
 * 1.继承了父类,提供我们需要的目录名等属性。
 * 2.getSource 使用 Url 作为数据源.
 * 3.增加了用户名、密码和别名的属性,作为附加属性传给生成器.
 */
public class GenEs extends DefaultGenerationConfig {

    /** 用户名 */
    public static final String USERNAME = "username";
    /** 密码 */
    public static final String PASSWORD = "password";

    /** 别名 */
    public static final String ALIAS = "alias";

    /**
     * Package-visible so MyRuleLogger can send all generator log output through this logger.
     */
    static Logger logger = LoggerFactory.getLogger(GenEs.class);

    private boolean isSchema;
    private String sourceDirectory;
    private String targetDirectory;
    private String targetPackage;

    //用户名
    private String username;
    //密码
    private String password;

    private String alias;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Nothing is checked here; sourceDirectory is only parsed when getSource runs, so a malformed
     * value fails at generation time, not at construction.
     */
    public GenEs(boolean isSchema, String sourceDirectory, String targetDirectory, String targetPackage, String username, String password, String alias) {
        this.isSchema = isSchema;
        this.sourceDirectory = sourceDirectory;
        this.targetDirectory = targetDirectory;
        this.targetPackage = targetPackage;
        this.username = username;
        this.password = password;
        this.alias = alias;
    }

    public Map<String, String> generate(final Consumer<Pair<String, String[]>> consumer,
                                        final Set<String> ignoreFields,
                                        final Set<String> collectionFields,
                                        final List<String> primaryKeyFields
    ) throws IOException {
        // 16 is HashMap's default capacity; at most three keys are ever added.
        Map<String, String> additionalProperties = new HashMap<>(16);
        // The password is stored only together with a non-null username, and is stored even when
        // it is null; the alias is added independently of both.
        if (username != null) {
            additionalProperties.put(USERNAME, username);
            additionalProperties.put(PASSWORD, password);
        }
        if (alias != null) {
            additionalProperties.put(ALIAS, alias);
        }

        // The consumer and the three field collections are forwarded unchanged, with a new rule
        // logger for each call.
        return EsJsonschema2Pojo.generate(
                this, new MyRuleLogger(),
                consumer,
                ignoreFields, collectionFields,
                additionalProperties, primaryKeyFields);
    }

    @Override
    public File getTargetDirectory() {
        // A new File is built on every call, with no existence check; a null targetDirectory makes
        // File throw NullPointerException.
        return new File(targetDirectory);
    }

    @Override
    public SourceType getSourceType() {
        // true selects JSON Schema input; false makes the generator infer the schema from example
        // JSON.
        return isSchema ? SourceType.JSONSCHEMA: SourceType.JSON;
    }


    @Override
    public String getTargetPackage() {
        return targetPackage;
    }

    @Override
    public boolean isUseLongIntegers() {
        // Always true, so schema integers are generated as long rather than int.
        return true;
    }

    @Override
    public Iterator<URL> getSource() {
        // The iterator yields exactly one URL, so each run processes one source.
        return Collections.singleton(URLUtil.parseURL(sourceDirectory)).iterator();
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
