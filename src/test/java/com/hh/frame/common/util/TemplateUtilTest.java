/*
 * Checks that TemplateUtil fills $name from a one-entry map in an inline template, a template
 * file, a rendered output file and a template given only by the name hello.vm.
 */
package com.hh.frame.common.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Map<String, Object> vars = Collections.<String, Object>singletonMap("name", "世界");

    @Test
    public void stringTemplate() throws Exception {
        assertEquals("hello 世界", TemplateUtil.strVm2str(vars, "hello $name"));
    }

    @Test
    public void fileAndClasspathTemplates() throws Exception {
        File vm = tmp.newFile("t.vm");
        FileUtils.writeStringToFile(vm, "#if($name)hi $name#end", "UTF-8");
        assertEquals("hi 世界", TemplateUtil.varMap2Str(vars, vm));
        // The out folder does not exist yet, so varMap2File is expected to create it.
        File out = new File(tmp.getRoot(), "out/t.txt");
        TemplateUtil.varMap2File(vars, vm, out);
        assertEquals("hi 世界", FileUtils.readFileToString(out, "UTF-8"));
        // The expected text ends in a newline, which must come from the hello.vm template itself.
        assertEquals("hello 世界\n", TemplateUtil.varMap2Str(vars, "hello.vm"));
    }
}
