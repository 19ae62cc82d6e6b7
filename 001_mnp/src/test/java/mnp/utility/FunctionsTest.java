package mnp.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FunctionsTest {

    @Test
    public void paramStringKeepsDigitsLettersAndNewlineAndEscapesTheRestWithTwoDigits() {
        assertEquals("aZ09\n", Functions.ParamString("aZ09\n"));
        assertEquals("a%09b%20c%26%3d%ff", Functions.ParamString("a\tb c&=\u00ff"));
        assertEquals("%00%0d", Functions.ParamString("\u0000\r"));
    }

    @Test
    public void xmlStringEscapesAmpersandOnlyOutsideTags() {
        assertEquals("<a x=\"&\">b &amp; c</a>&amp;", Functions.xmlString("<a x=\"&\">b & c</a>&"));
        assertEquals("a&amp;&amp;b", Functions.HtmlString("a&&b"));
    }

    @Test
    public void parseClearDropsNewlinesTabsAndCarriageReturns() {
        assertEquals("ab c", Functions.parseClear("\ta\r\nb c\n"));
    }

    @Test
    public void copyFileCopiesTheBytes() throws Exception {
        File in = File.createTempFile("copia", ".in");
        File out = File.createTempFile("copia", ".out");
        byte[] dati = new byte[3000];
        for (int i = 0; i < dati.length; i++) {
            dati[i] = (byte) i;
        }
        Files.write(in.toPath(), dati);
        Functions.copyFile(in, out);
        assertArrayEquals(dati, Files.readAllBytes(out.toPath()));
    }
}
