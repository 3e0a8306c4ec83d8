/*
 * Stand-in for the app's HTTP server, which is not part of this repository.
 * It answers every call the app makes (see Answers.java) from the state below, which starts from
 * stubs/server/seed.json (dates there are day offsets from today) and changes with each punch,
 * leave request, approval and cancellation.
 *
 * Start: StubServer.start(port) (0 = any free port), or main(args) with the port as first argument
 * (else the system property stubserver.port, else 8080).
 * Public state that tests may read and change (hold the server's lock, synchronized (server), when
 * changing it while the app may be calling):
 *   employees      id -> Employee (name, password, department, head, flags, birth/join dates,
 *                  balances by leave code, C-offs); nameOf(emp), passwordOf(emp)
 *   leaveTypes     code -> LeaveType (id and the rules LeaveDetails1 answers)
 *   punches        every punch, in the order received (punchesOf(emp) for one employee)
 *   leaves         every leave request with all its fields and status (leavesOf(emp))
 *   holidays       day of the year -> holiday name;  weekOffs  days of the week off
 *   announcements  the notices NotificationList answers
 *   storeVersion   version shown on the app-store page;  serviceUp  ServiceStatus answer
 * reset() loads a fresh copy of the seed into the same collections.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class StubServer {

    public static class Employee {
        public String id, name, password, department, branch, head;
        public boolean hod, attendance, leave, salary, selfie, mobileAccess, regularize;
        public LocalDate birthDate, joinDate;
        public final Map<String, Double> balances = new LinkedHashMap<>();
        public final List<Coff> coffs = new ArrayList<>();
    }

    public static class Coff {
        public LocalDate date, validUntil;
        public double balance;
    }

    public static class LeaveType {
        public String code;
        public int id;
        public boolean attach, negative, validate;
        public int sickDays;
        public double minDays, maxDays;
    }

    public static class Punch {
        public String emp, inOut, comment, latitude, longitude, timeZone, via;
        public LocalDateTime time;
        public byte[] photo;
    }

    public static class Leave {
        public static final String PENDING = "Pending", APPROVED = "Approved", CANCELLED = "Cancelled",
                CANCEL_REQUESTED = "CancelRequested";
        public int id;
        public String emp, code, reason, status, cancelReason, via;
        public LocalDate from, to, adjustDate;
        public double days;
        public byte[] report;
        /** every field as the app sent it (the JSON body, or the path values of the GET form) */
        public JSONObject request = new JSONObject();
    }

    public static class Notice {
        public String title, details;
    }

    public final Map<String, Employee> employees = new LinkedHashMap<>();
    public final Map<String, LeaveType> leaveTypes = new LinkedHashMap<>();
    public final List<Punch> punches = new ArrayList<>();
    public final List<Leave> leaves = new ArrayList<>();
    public final Map<MonthDay, String> holidays = new LinkedHashMap<>();
    public final Set<DayOfWeek> weekOffs = new LinkedHashSet<>();
    public final List<Notice> announcements = new ArrayList<>();
    public volatile String storeVersion = "1.0";
    public volatile boolean serviceUp = true;

    private HttpServer http;
    private final Answers answers = new Answers(this);

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.reset();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", 8080));
        System.out.println("Server stand-in at http://" + s.address() + "/ (seed " + seedFile() + ")");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String address() {
        return "127.0.0.1:" + port();
    }

    public synchronized String nameOf(String emp) {
        Employee e = employees.get(emp);
        return e == null ? null : e.name;
    }

    public synchronized String passwordOf(String emp) {
        Employee e = employees.get(emp);
        return e == null ? null : e.password;
    }

    public synchronized List<Punch> punchesOf(String emp) {
        List<Punch> list = new ArrayList<>();
        for (Punch p : punches) if (p.emp.equalsIgnoreCase(emp)) list.add(p);
        return list;
    }

    public synchronized List<Leave> leavesOf(String emp) {
        List<Leave> list = new ArrayList<>();
        for (Leave l : leaves) if (l.emp.equalsIgnoreCase(emp)) list.add(l);
        return list;
    }

    /** Clears all state and loads a fresh copy of the seed. */
    public synchronized void reset() {
        try {
            load(new JSONObject(new String(Files.readAllBytes(seedFile().toPath()), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the seed " + seedFile(), e);
        }
    }

    private void load(JSONObject seed) throws JSONException {
        employees.clear(); leaveTypes.clear(); punches.clear(); leaves.clear();
        holidays.clear(); weekOffs.clear(); announcements.clear();
        storeVersion = seed.optString("storeVersion", "1.0");
        serviceUp = true;
        LocalDate today = LocalDate.now();
        DateTimeFormatter dayMonth = DateTimeFormatter.ofPattern("dd-MM");

        JSONArray a = seed.getJSONArray("weekOffs");
        for (int i = 0; i < a.length(); i++) weekOffs.add(DayOfWeek.valueOf(a.getString(i)));
        a = seed.getJSONArray("holidays");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            holidays.put(MonthDay.parse(o.getString("date"), dayMonth), o.getString("name"));
        }
        a = seed.getJSONArray("leaveTypes");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            LeaveType t = new LeaveType();
            t.code = o.getString("code");
            t.id = o.getInt("id");
            t.attach = o.optBoolean("attach");
            t.sickDays = o.optInt("sickDays");
            t.negative = o.optBoolean("negative");
            t.validate = o.optBoolean("validate");
            t.minDays = o.getDouble("min");
            t.maxDays = o.getDouble("max");
            leaveTypes.put(t.code, t);
        }
        a = seed.getJSONArray("employees");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Employee e = new Employee();
            e.id = o.getString("id");
            e.name = o.getString("name");
            e.password = o.getString("password");
            e.department = o.getString("department");
            e.branch = o.getString("branch");
            e.head = o.optString("head");
            e.hod = o.optBoolean("hod");
            e.attendance = o.optBoolean("attendance", true);
            e.leave = o.optBoolean("leave", true);
            e.salary = o.optBoolean("salary");
            e.selfie = o.optBoolean("selfie");
            e.mobileAccess = o.optBoolean("mobileAccess", true);
            e.regularize = o.optBoolean("regularize");
            e.birthDate = yearsAgo(today, o.getJSONObject("birthday"));
            e.joinDate = yearsAgo(today, o.getJSONObject("joined"));
            JSONObject b = o.getJSONObject("balances");
            for (String code : leaveTypes.keySet()) {
                if (!leaveTypes.get(code).validate) e.balances.put(code, b.optDouble(code, 0));
            }
            JSONArray c = o.optJSONArray("coffs");
            for (int j = 0; c != null && j < c.length(); j++) {
                Coff coff = new Coff();
                coff.date = today.plusDays(c.getJSONObject(j).getInt("dayOffset"));
                coff.balance = c.getJSONObject(j).getDouble("balance");
                coff.validUntil = coff.date.plusDays(c.getJSONObject(j).getInt("validDays"));
                e.coffs.add(coff);
            }
            employees.put(e.id, e);
        }
        a = seed.getJSONArray("punches");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Punch p = new Punch();
            p.emp = o.getString("emp");
            p.time = today.plusDays(o.getInt("dayOffset")).atTime(LocalTime.parse(o.getString("time")));
            p.inOut = o.getString("inOut");
            p.comment = o.optString("comment");
            p.latitude = o.optString("latitude");
            p.longitude = o.optString("longitude");
            p.timeZone = o.optString("timeZone");
            p.via = "seed";
            punches.add(p);
        }
        a = seed.getJSONArray("leaves");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Leave l = new Leave();
            l.id = o.getInt("id");
            l.emp = o.getString("emp");
            l.code = o.getString("code");
            l.from = today.plusDays(o.getInt("fromOffset"));
            l.to = today.plusDays(o.getInt("toOffset"));
            l.days = o.getDouble("days");
            l.reason = o.getString("reason");
            l.status = o.getString("status");
            l.cancelReason = o.optString("cancelReason", null);
            l.via = "seed";
            l.request = o;
            leaves.add(l);
        }
        a = seed.getJSONArray("announcements");
        for (int i = 0; i < a.length(); i++) {
            Notice n = new Notice();
            n.title = a.getJSONObject(i).getString("title");
            n.details = a.getJSONObject(i).getString("details");
            announcements.add(n);
        }
    }

    private static LocalDate yearsAgo(LocalDate today, JSONObject o) throws JSONException {
        return today.plusDays(o.getInt("dayOffset")).minusYears(o.getInt("yearsAgo"));
    }

    /** System property stubserver.seed, else stubs/server/seed.json found from the working folder or this class upwards. */
    static File seedFile() {
        String prop = System.getProperty("stubserver.seed");
        if (prop != null) return new File(prop);
        List<File> starts = new ArrayList<>();
        starts.add(new File("").getAbsoluteFile());
        try {
            starts.add(new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
            // no code source: the working folder only
        }
        for (File dir : starts) {
            for (File d = dir; d != null; d = d.getParentFile()) {
                File f = new File(d, "stubs/server/seed.json");
                if (f.isFile()) return f;
            }
        }
        return new File("stubs/server/seed.json");
    }

    private void handle(HttpExchange ex) throws IOException {
        Answers.Reply reply;
        try {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
            synchronized (this) {
                reply = answers.answer(ex.getRequestMethod(), ex.getRequestURI().getRawPath(),
                        ex.getRequestURI().getRawQuery(), body.toByteArray(), ex.getRequestHeaders().getFirst("Host"));
            }
        } catch (Exception e) {
            reply = Answers.Reply.text(400, "Bad request: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
