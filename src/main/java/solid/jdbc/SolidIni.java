package solid.jdbc;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Reads a solid.ini file: [Section] headers and key=value lines. Section and key names are
 * matched case-insensitively; lines starting with ';' are comments.
 */
class SolidIni {

    // "section/key" in lower case -> trimmed value
    private Hashtable values = new Hashtable();

    SolidIni(String path) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(path));
        try {
            String section = "";
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith(";"))
                    continue;
                if (line.startsWith("[")) {
                    int end = line.indexOf(']');
                    section = line.substring(1, end < 0 ? line.length() : end).trim().toLowerCase();
                    continue;
                }
                int eq = line.indexOf('=');
                if (eq > 0)
                    values.put(section + "/" + line.substring(0, eq).trim().toLowerCase(),
                               line.substring(eq + 1).trim());
            }
        } finally {
            in.close();
        }
    }

    /**
     * Returns the value of key in section, or null when absent.
     */
    String getString(String section, String key) {
        return (String) values.get(section.toLowerCase() + "/" + key.toLowerCase());
    }
}
