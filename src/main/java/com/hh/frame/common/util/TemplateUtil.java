/*
 * Renders Velocity templates against a map of variables and returns the text, or writes it to a
 * file. A template can come from a file on disk, from a classpath-relative path, or from inline
 * text. The disk and classpath variants each build and initialise a fresh VelocityEngine per call,
 * then share template2Str, which reads the template as UTF-8. The inline variant uses the static
 * Velocity singleton instead. Every path copies the variables into a VelocityContext through
 * map2Context.
 */
package com.hh.frame.common.util;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.app.VelocityEngine;

/**
 *  文件模版 工具
 */

public class TemplateUtil {
    public static String varMap2Str(Map<String, Object> varMap, File vmFile)
            throws IOException {
        VelocityEngine ve;
        ve = new VelocityEngine();
        // The loader root is the template's parent directory, and the template is then fetched by
        // its bare name; for /tmp/a/b.vm the root is /tmp/a and the name is b.vm.
        ve.setProperty("file.resource.loader.path", vmFile.getAbsoluteFile()
                .getParent());
        ve.init();

        return template2Str(ve, varMap, vmFile.getName());
    }

    // velocity模版复制到src之下可以读到
    public static String varMap2Str(Map<String, Object> varMap,
            String relTemplatePath) throws IOException {
        VelocityEngine ve;
        ve = new VelocityEngine();
        // With the classpath loader, relTemplatePath resolves against classpath roots rather than
        // the file system.
        ve.setProperty("file.resource.loader.class",
                "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
        ve.init();
        return template2Str(ve, varMap, relTemplatePath);
    }

    /**
     * 根据模板生成文件
     * 
     * @param varMap
     * @param vmFile  模版文件
     * @param file   生成文件
     * */
    public static void varMap2File(Map<String, Object> varMap, File vmFile,
            File file) throws IOException {
        // Renders fully in memory first, then writes the whole string as UTF-8, replacing any
        // existing content of file.
        FileUtils.writeStringToFile(file, varMap2Str(varMap, vmFile), "UTF-8");
    }

    public static String strVm2str(Map<String, Object> map, String vmTxt)
            throws IOException {
        StringWriter writer = new StringWriter();
        // Evaluates vmTxt directly as template source, so no loader or file lookup is involved.
        Velocity.evaluate(map2Context(map), writer, "", vmTxt);
        return writer.toString();
    }

    private static String template2Str(VelocityEngine ve,
            Map<String, Object> map, String templatePath) throws IOException {
        Template template = ve.getTemplate(templatePath, "UTF-8");
        StringWriter writer = new StringWriter();
        // When template is null nothing is merged and an empty string is returned.
        if (template != null) {
            template.merge(map2Context(map), writer);
        }
        return writer.toString();
    }

    private static VelocityContext map2Context(Map<String, Object> map) {
        VelocityContext context = new VelocityContext();
        // Each entry is copied as-is, so template variables use exactly the map's key names.
        Iterator<String> keys = map.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            context.put(key, map.get(key));
        }
        return context;
    }
}
