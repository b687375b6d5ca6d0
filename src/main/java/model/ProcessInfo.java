package model;

/**
 * One line of {@code ps -A -o USER,PID,RSS,WCHAN,%CPU,S}.
 */
public class ProcessInfo {
    public String user;
    public int pid;
    /**
     * KB
     */
    public long rss;
    public double cpu;

    /**
     * Null for a line that does not parse, such as the header.
     */
    public static ProcessInfo parse(String line) {
        String[] parts = line.trim().split("\\s+");
        // Requires exactly six columns; the WCHAN and state columns are skipped. The header also
        // has six columns but fails when the PID is parsed as a number.
        if (parts.length != 6) {
            return null;
        }
        try {
            ProcessInfo info = new ProcessInfo();
            // For example, "u0_a1 4567 98304 0 1.5 S" gives pid 4567, rss 98304 KB and cpu 1.5.
            info.user = parts[0];
            info.pid = Integer.parseInt(parts[1]);
            info.rss = Long.parseLong(parts[2]);
            info.cpu = Double.parseDouble(parts[4]);
            return info;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
