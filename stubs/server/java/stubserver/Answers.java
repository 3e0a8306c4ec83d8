/*
 * Stand-in for the app's HTTP server, which is not part of this repository: the answer to each call
 * the app makes, computed from the StubServer's state. Service and call names match without regard
 * to case (the app writes both Service1.svc and service1.svc); path values are URL-decoded.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.MonthDay;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import stubserver.StubServer.Coff;
import stubserver.StubServer.Employee;
import stubserver.StubServer.Leave;
import stubserver.StubServer.LeaveType;
import stubserver.StubServer.Notice;
import stubserver.StubServer.Punch;

final class Answers {

    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(JSONObject o) {
            return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int code, String s) {
            return new Reply(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(int code, String s) {
            return new Reply(code, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A path with too few parts for its call: no such endpoint. */
    private static final class NotFound extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter DMY_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    /** punch times (Base64 in Pdate), as the app writes them */
    private static final DateTimeFormatter PUNCH_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String SELECT = "-- SELECT --";
    /** how far ahead NotificationList looks for birthdays and work anniversaries */
    private static final int NOTICE_DAYS = 30;

    private final StubServer s;

    Answers(StubServer s) {
        this.s = s;
    }

    Reply answer(String method, String rawPath, String rawQuery, byte[] body, String host) throws IOException, JSONException {
        List<String> seg = new ArrayList<>();
        for (String part : rawPath.split("/")) {
            if (!part.isEmpty()) seg.add(URLDecoder.decode(part.replace("+", "%2B"), "UTF-8"));
        }
        Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String service = seg.isEmpty() ? "" : seg.get(0).toLowerCase(Locale.ROOT);
        String call = seg.size() < 2 ? "" : seg.get(1).toLowerCase(Locale.ROOT);
        List<String> a = seg.subList(Math.min(2, seg.size()), seg.size());
        try {
            switch (service + "/" + call) {
                case "service1.svc/servicestatus":
                    return result("ServiceStatusResult", s.serviceUp);
                case "service1.svc/login":
                    String name = login(arg(a, 0), arg(a, 1));
                    return Reply.json(new JSONObject().put("LoginResult", name).put("IsHOD", !name.isEmpty() && employee(arg(a, 0)).hod));
                case "service1.svc/changepassword":
                    return result("ChangePasswordResult", changePassword(arg(a, 0), arg(a, 1), arg(a, 2)));
                case "service1.svc/getcurrentdata":
                    return result("GetCurrentDataResult", currentData(arg(a, 0)));
                case "service1.svc/punchwithoutimage":
                    return result("PunchWithoutImageResult", punch(q, q.get("empid"), null, "PunchWithoutImage"));
                case "service1.svc/attendnacelog":
                    return result("AttendnaceLogResult", punch(q, q.get("empid"), null, "AttendnaceLog"));
                case "service1.svc/getmyteamatt":
                    return result("GetMyteamAttResult", teamToday(arg(a, 0), host));
                case "service1.svc/notificationlist":
                    return result("NotificationListResult", notices());
                case "postimage.svc/saveimage2":
                    if (body.length == 0) return Reply.text(400, "No image");
                    return result("SaveImage2Result", punch(q, q.get("fn"), body, "SaveImage2"));
                case "postimage.svc/postimage2":
                    return sickReport(q.get("fn"), body);
                case "leaverequest.svc/leavedetails1":
                    return result("LeaveDetails1Result", leaveDetails(arg(a, 0), arg(a, 1)));
                case "leaverequest.svc/leave":
                    return result("LeaveResult", leaveFromPath(a));
                case "ileavejson.svc/leaverequest2":
                    return leaveFromJson(body);
                case "leaverequest.svc/lpandding":
                    return result("LPanddingResult", myLeaves(arg(a, 0), Integer.parseInt(arg(a, 1)),
                            Integer.parseInt(arg(a, 2)), arg(a, 3)));
                case "leaverequest.svc/empleavependding":
                    return result("EmpLeavePenddingResult", teamLeaves(arg(a, 0), arg(a, 1)));
                case "leaverequest.svc/leaveapproved":
                    return result("LeaveApprovedResult", status(decide(arg(a, 0), arg(a, 1), arg(a, 2))));
                case "leaverequest.svc/empleavecancellist":
                    return result("EmpLeaveCancelListResult", rows(leaves(arg(a, 0), Leave.APPROVED), false));
                case "leaverequest.svc/leavecancel":
                    return result("LeaveCancelResult", status(askCancel(arg(a, 0), arg(a, 1), a.size() > 2 ? a.get(2) : "")));
                case "regularservice.svc/getattendancedata":
                    return result("GetAttendanceDataResult", attendance(arg(a, 0), Integer.parseInt(arg(a, 1)),
                            Integer.parseInt(arg(a, 2))));
                case "report.aspx/":
                    return report(q.get("empid"), q.get("month"), q.get("year"));
                case "store/apps":
                    if (a.size() == 1 && a.get(0).equals("details") && q.containsKey("id")) {
                        return Reply.html(200, "<html><body><h1>" + esc(q.get("id")) + "</h1>"
                                + "<div itemprop=\"softwareVersion\"> " + esc(s.storeVersion) + " </div></body></html>");
                    }
                    break;
                default:
                    if (service.equals("empphoto") && seg.size() == 2) {
                        return photo(seg.get(1));
                    }
            }
        } catch (NotFound e) {
            // falls through to the answer for an unknown endpoint
        } catch (NumberFormatException | DateTimeException e) {
            return Reply.text(400, "Bad request: " + e.getMessage());
        }
        return Reply.text(404, "Endpoint not found.");
    }

    private static String arg(List<String> a, int i) {
        if (i >= a.size()) throw new NotFound();
        return a.get(i);
    }

    private static Reply result(String name, Object value) throws JSONException {
        return Reply.json(new JSONObject().put(name, value == null ? JSONObject.NULL : value));
    }

    /** The app reads these answers as a string holding a JSON object with "status". */
    private static String status(String text) throws JSONException {
        return new JSONObject().put("status", text).toString();
    }

    private Employee employee(String id) {
        if (id == null) return null;
        for (Employee e : s.employees.values()) if (e.id.equalsIgnoreCase(id.trim())) return e;
        return null;
    }

    private LeaveType leaveType(String code) {
        for (LeaveType t : s.leaveTypes.values()) if (t.code.equalsIgnoreCase(code == null ? "" : code.trim())) return t;
        return null;
    }

    private List<Employee> team(Employee head) {
        List<Employee> list = new ArrayList<>();
        if (head == null || !head.hod) return list;
        for (Employee e : s.employees.values()) if (head.id.equalsIgnoreCase(e.head)) list.add(e);
        return list;
    }

    // ---- log in, password, current data ----

    private String login(String emp, String password) {
        Employee e = employee(emp);
        return e != null && e.password.equals(password) ? e.name : "";
    }

    private boolean changePassword(String emp, String old, String now) {
        Employee e = employee(emp);
        if (e == null || !e.password.equals(old) || now.trim().isEmpty()) return false;
        e.password = now;
        return true;
    }

    private JSONObject currentData(String emp) throws JSONException {
        Employee e = employee(emp);
        if (e == null) return null;
        LocalDate today = LocalDate.now();
        int total = 0, present = 0, absent = 0, leave = 0, weekoff = 0, holiday = 0;
        for (LocalDate d = today.withDayOfMonth(1); !d.isAfter(today); d = d.plusDays(1)) {
            total++;
            switch (dayStatus(e, d)) {
                case "Present": present++; break;
                case "Leave": leave++; break;
                case "Week Off": weekoff++; break;
                case "Holiday": holiday++; break;
                default: absent++;
            }
        }
        JSONArray codes = new JSONArray().put(new JSONObject().put("leavecode", SELECT).put("id", 0).put("LeaveBal", 0));
        JSONArray coffs = new JSONArray();
        for (LeaveType t : s.leaveTypes.values()) {
            double bal = 0;
            if (t.validate) {
                for (Coff c : e.coffs) {
                    if (c.balance <= 0 || c.validUntil.isBefore(today)) continue;
                    bal += c.balance;
                    coffs.put(new JSONObject().put("leavecode", t.code).put("coffdate", DMY.format(c.date))
                            .put("LeaveBal", c.balance).put("validdate", DMY.format(c.validUntil)));
                }
            } else {
                bal = e.balances.getOrDefault(t.code, 0.0);
            }
            codes.put(new JSONObject().put("leavecode", t.code).put("id", t.id).put("LeaveBal", bal));
        }
        JSONArray team = new JSONArray();
        for (Employee m : team(e)) team.put(new JSONObject().put("EmpID", m.id).put("EmpName", m.name));
        JSONObject flags = new JSONObject().put("attandance", e.attendance).put("leave", e.leave).put("salary", e.salary)
                .put("IsHOD", e.hod).put("IsSelfi", e.selfie).put("IsMobileAccess", e.mobileAccess)
                .put("IsRegularize", e.regularize);
        return new JSONObject().put("Total", total).put("Present", present).put("Absent", absent).put("Leave", leave)
                .put("Weekoff", weekoff).put("Holiday", holiday)
                .put("pwd", Base64.getEncoder().encodeToString(e.password.getBytes(StandardCharsets.UTF_8)))
                .put("leavecode", codes).put("leavecodePay", codes).put("Cleavecode", coffs)
                .put("EmpDetails", team).put("Genetalset", new JSONArray().put(flags));
    }

    // ---- attendance ----

    /** Present, Holiday, Week Off, Leave, Absent; "" for a later day with none of the first four. */
    private String dayStatus(Employee e, LocalDate d) {
        for (Punch p : s.punches) if (p.emp.equalsIgnoreCase(e.id) && p.time.toLocalDate().equals(d)) return "Present";
        if (s.holidays.containsKey(MonthDay.from(d))) return "Holiday";
        if (s.weekOffs.contains(d.getDayOfWeek())) return "Week Off";
        for (Leave l : s.leaves) {
            if (l.emp.equalsIgnoreCase(e.id) && (l.status.equals(Leave.APPROVED) || l.status.equals(Leave.CANCEL_REQUESTED))
                    && !d.isBefore(l.from) && !d.isAfter(l.to)) return "Leave";
        }
        return d.isAfter(LocalDate.now()) ? "" : "Absent";
    }

    /** HH:mm of the first In punch of the day, or of the last Out punch. */
    private String punchTime(Employee e, LocalDate d, boolean in) {
        LocalDateTime found = null;
        for (Punch p : s.punches) {
            if (!p.emp.equalsIgnoreCase(e.id) || !p.time.toLocalDate().equals(d) || !p.inOut.equals(in ? "I" : "O")) continue;
            if (found == null || (in ? p.time.isBefore(found) : p.time.isAfter(found))) found = p.time;
        }
        return found == null ? "" : HM.format(found);
    }

    private boolean punch(Map<String, String> q, String emp, byte[] photo, String via) {
        Employee e = employee(emp);
        String io = q.getOrDefault("InOut", "").trim().toUpperCase(Locale.ROOT);
        if (e == null || !e.attendance || !e.mobileAccess || !(io.equals("I") || io.equals("O"))) return false;
        Punch p = new Punch();
        p.emp = e.id;
        p.inOut = io;
        p.time = punchDate(q.get("Pdate"), q.get("TZone"));
        p.comment = q.getOrDefault("comment", "");
        p.latitude = q.getOrDefault("lati", "");
        p.longitude = q.getOrDefault("logi", "");
        p.timeZone = q.getOrDefault("TZone", "");
        p.photo = photo;
        p.via = via;
        s.punches.add(p);
        return true;
    }

    /**
     * Pdate is Base64 of the phone's local time in the zone TZone, kept here in this server's zone (a missing or unknown
     * zone: this server's); anything that is not a time (the app sends "a" when online) means now.
     */
    private static LocalDateTime punchDate(String pdate, String tzone) {
        if (pdate != null) {
            String text = new String(Base64.getMimeDecoder().decode(pdate.replace(' ', '+')), StandardCharsets.UTF_8).trim();
            ZoneId zone = ZoneId.systemDefault();
            try {
                zone = ZoneId.of(tzone, ZoneId.SHORT_IDS);
            } catch (DateTimeException | NullPointerException unknown) {
                // this server's zone
            }
            try {
                return LocalDateTime.parse(text, PUNCH_TIME).atZone(zone).withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
            } catch (DateTimeParseException notATime) {
                // now
            }
        }
        return LocalDateTime.now().withNano(0);
    }

    private JSONObject teamToday(String emp, String host) throws JSONException {
        LocalDate today = LocalDate.now();
        JSONArray rows = new JSONArray();
        int present = 0, leave = 0;
        List<Employee> team = team(employee(emp));
        for (Employee m : team) {
            String st = dayStatus(m, today);
            if (st.equals("Present")) present++;
            if (st.equals("Leave")) leave++;
            // the app shows EPath + "//Person Photo//" + EmpPhoto; the "#" keeps that tail out of the request
            rows.put(new JSONObject().put("EmpId", m.id).put("EmpName", m.name).put("EDeptName", m.department)
                    .put("TimeIN", punchTime(m, today, true)).put("EStatus", st)
                    .put("EPath", "http://" + (host == null ? s.address() : host) + "/EmpPhoto/" + m.id + ".png#")
                    .put("EmpPhoto", m.id + ".png"));
        }
        return new JSONObject().put("Total", team.size()).put("Present", present)
                .put("Absent", team.size() - present - leave).put("Leave", leave).put("EmpAttend", rows);
    }

    private JSONArray attendance(String emp, int month, int year) throws JSONException {
        YearMonth ym = YearMonth.of(year, month);
        JSONArray rows = new JSONArray();
        Employee e = employee(emp);
        if (e == null) return rows;
        for (LocalDate d = ym.atDay(1); !d.isAfter(ym.atEndOfMonth()) && !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
            rows.put(new JSONObject().put("EAdate", DMY.format(d)).put("EAInTime", punchTime(e, d, true))
                    .put("EAOutTime", punchTime(e, d, false)).put("EAStatus", dayStatus(e, d)));
        }
        return rows;
    }

    private Reply report(String emp, String month, String year) {
        YearMonth ym;
        try {
            ym = YearMonth.of(Integer.parseInt(year), Integer.parseInt(month));
        } catch (RuntimeException ex) {
            return Reply.html(400, "<html><body><p>Invalid month or year</p></body></html>");
        }
        Employee e = employee(emp);
        StringBuilder h = new StringBuilder("<html><head><title>Attendance report</title></head><body>");
        if (e == null) return Reply.html(200, h.append("<p>No record found</p></body></html>").toString());
        h.append("<h3>").append(esc(e.name)).append(" (").append(esc(e.id)).append(") - ")
                .append(ym.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH)).append(' ').append(ym.getYear())
                .append("</h3><table border=\"1\"><tr><th>Date</th><th>Day</th><th>In</th><th>Out</th><th>Status</th></tr>");
        for (LocalDate d = ym.atDay(1); !d.isAfter(ym.atEndOfMonth()); d = d.plusDays(1)) {
            h.append("<tr><td>").append(DMY.format(d)).append("</td><td>")
                    .append(d.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH)).append("</td><td>")
                    .append(punchTime(e, d, true)).append("</td><td>").append(punchTime(e, d, false)).append("</td><td>")
                    .append(dayStatus(e, d)).append("</td></tr>");
        }
        return Reply.html(200, h.append("</table></body></html>").toString());
    }

    /** A small PNG of one solid colour per employee, written without AWT. */
    private Reply photo(String file) throws IOException {
        Employee e = employee(file.replaceAll("(?i)\\.png$", ""));
        if (e == null || !file.toLowerCase(Locale.ROOT).endsWith(".png")) return Reply.text(404, "No photo");
        int size = 48, rgb = 0x404040 | (e.id.hashCode() * 0x9E3779B1 & 0xBFBFBF);
        byte[] raw = new byte[size * (1 + 3 * size)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int i = y * (1 + 3 * size) + 1 + 3 * x;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw);
        }
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return new Reply(200, "image/png", out.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- birthdays, work anniversaries, announcements ----

    private JSONObject notices() throws JSONException {
        LocalDate today = LocalDate.now();
        List<Employee> byBirthday = new ArrayList<>(s.employees.values());
        byBirthday.sort((x, y) -> next(x.birthDate, today).compareTo(next(y.birthDate, today)));
        JSONArray birthdays = new JSONArray();
        for (Employee e : byBirthday) {
            if (next(e.birthDate, today).isAfter(today.plusDays(NOTICE_DAYS))) continue;
            birthdays.put(new JSONObject().put("EmpName", e.name).put("EBirthdate", DMY_TIME.format(e.birthDate.atStartOfDay()))
                    .put("EDepartment", e.department).put("Ebranchname", e.branch));
        }
        List<Employee> byJoining = new ArrayList<>(s.employees.values());
        byJoining.sort((x, y) -> next(x.joinDate, today).compareTo(next(y.joinDate, today)));
        JSONArray work = new JSONArray();
        for (Employee e : byJoining) {
            LocalDate next = next(e.joinDate, today);
            int years = next.getYear() - e.joinDate.getYear();
            if (years < 1 || next.isAfter(today.plusDays(NOTICE_DAYS))) continue;
            work.put(new JSONObject().put("EmpName", e.name).put("EWorkdate", DMY_TIME.format(e.joinDate.atStartOfDay()))
                    .put("EWorkYear", years).put("EDepartment", e.department).put("Ebranchname", e.branch));
        }
        JSONArray announce = new JSONArray();
        for (Notice n : s.announcements) announce.put(new JSONObject().put("ATitle", n.title).put("ADetails", n.details));
        return new JSONObject().put("Birthday", birthdays).put("WorkAnni", work).put("Announce", announce);
    }

    /** the next return of a yearly date, today or later */
    private static LocalDate next(LocalDate date, LocalDate today) {
        LocalDate d = MonthDay.from(date).atYear(today.getYear());
        return d.isBefore(today) ? MonthDay.from(date).atYear(today.getYear() + 1) : d;
    }

    // ---- leave ----

    private JSONObject leaveDetails(String code, String emp) throws JSONException {
        LeaveType t = leaveType(code);
        if (t == null || employee(emp) == null) return null;
        return new JSONObject().put("isattach", t.attach).put("SickDays", t.sickDays).put("isneative", t.negative)
                .put("Maxlev", t.maxDays).put("Minlev", t.minDays).put("isvalidate", t.validate);
    }

    /** LeaveRequest.svc/Leave/{emp}/{code}/{from}/{to}/{duration}/{leaveId}/{days}/{reason} */
    private JSONObject leaveFromPath(List<String> a) throws JSONException {
        String[] names = {"EmpID", "LeaveCode", "FDate", "EDate", "Duration", "LeaveId", "NoOfDay", "Reason"};
        JSONObject raw = new JSONObject();
        for (int i = 0; i < names.length; i++) raw.put(names[i], i < 7 ? arg(a, i) : a.size() > 7 ? a.get(7) : "");
        return request(a.get(0), a.get(1), a.get(2), a.get(3), a.get(4), a.get(6), raw.getString("Reason"), new JSONArray(),
                raw, "Leave");
    }

    /** ILeavejson.svc/LeaveRequest2: the fields that the app's jsonUtil writes. */
    private Reply leaveFromJson(byte[] body) throws JSONException {
        JSONObject raw;
        try {
            raw = new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return Reply.text(400, "Invalid JSON");
        }
        JSONArray dates = raw.optJSONArray("DateAndDays");
        return Reply.json(request(raw.optString("UserId", null), raw.optString("UserCode", null), raw.optString("From_Date", null),
                raw.optString("To_Date", null), raw.optString("Leave_duration", null), null, raw.optString("Resone", null),
                dates == null ? new JSONArray() : dates, raw, "LeaveRequest2"));
    }

    /** leave dates as the app sends them: dd-MM-yyyy */
    private static LocalDate day(String text) {
        try {
            return LocalDate.parse(text.trim(), DMY);
        } catch (DateTimeParseException | NullPointerException notADay) {
            return null;
        }
    }

    private boolean workDay(LocalDate d) {
        return !s.weekOffs.contains(d.getDayOfWeek()) && !s.holidays.containsKey(MonthDay.from(d));
    }

    private static boolean active(Leave l) {
        return l.status.equals(Leave.PENDING) || l.status.equals(Leave.APPROVED) || l.status.equals(Leave.CANCEL_REQUESTED);
    }

    /** Checks a leave request against the rules and balance; stores it as Pending when it passes. */
    private JSONObject request(String emp, String code, String fromText, String toText, String duration, String daysText,
                               String reason, JSONArray dates, JSONObject raw, String via) throws JSONException {
        Employee e = employee(emp);
        LeaveType t = leaveType(code);
        LocalDate from = day(fromText), to = day(toText);
        String error = null;
        double days = 0;
        Coff coff = null;
        if (e == null) error = "Invalid employee";
        else if (!e.leave) error = "Leave is not allowed for this employee";
        else if (t == null) error = "Invalid leave type";
        else if (from == null || to == null) error = "Invalid date";
        else if (from.isAfter(to)) error = "Wrong date";
        else if (reason == null || reason.trim().isEmpty()) error = "Reason required";
        if (error == null) {
            try {
                days = daysText == null ? 0 : Double.parseDouble(daysText);
            } catch (NumberFormatException ex) {
                days = 0;
            }
            if (days <= 0 && dates.length() > 0 && !t.validate) {
                for (int i = 0; i < dates.length(); i++) {
                    String half = dates.getJSONObject(i).optString("L_Half", null);
                    days += half != null && half.toLowerCase(Locale.ROOT).contains("half") ? 0.5 : 1;
                }
            } else if (days <= 0) {
                for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) if (workDay(d)) days += 1;
                if ("0.5".equals(duration)) days /= 2;
            }
            double pending = 0;
            for (Leave l : s.leaves) {
                if (!l.emp.equals(e.id) || !active(l)) continue;
                if (!l.from.isAfter(to) && !l.to.isBefore(from)) error = "Leave already applied for these dates";
                if (l.status.equals(Leave.PENDING) && l.code.equals(t.code)) pending += l.days;
            }
            if (error != null) {
                // keeps the overlap message
            } else if (days <= 0) {
                error = "No working day in the selected dates";
            } else if (days < t.minDays || days > t.maxDays) {
                error = "You can apply leave minimum " + num(t.minDays) + " and maximum " + num(t.maxDays) + " days";
            } else if (t.validate) {
                for (int i = 0; i < dates.length() && coff == null; i++) {
                    LocalDate adjust = day(dates.getJSONObject(i).optString("L_Date", null));
                    for (Coff c : e.coffs) if (c.date.equals(adjust) && !c.validUntil.isBefore(LocalDate.now())) coff = c;
                }
                if (coff == null) error = "Please enter the valid adjust date";
                else if (coff.balance < days) error = "Sufficient balance is not available, please check your leave balance";
            } else if (!t.negative && e.balances.getOrDefault(t.code, 0.0) - pending < days) {
                error = "Sufficient balance is not available, please check your leave balance";
            }
        }
        if (error != null) return new JSONObject().put("Status", false).put("Error", error);
        Leave l = new Leave();
        for (Leave old : s.leaves) l.id = Math.max(l.id, old.id);
        l.id = Math.max(l.id + 1, 1001);
        l.emp = e.id;
        l.code = t.code;
        l.from = from;
        l.to = to;
        l.days = days;
        l.reason = reason;
        l.adjustDate = coff == null ? null : coff.date;
        l.status = Leave.PENDING;
        l.via = via;
        l.request = raw;
        s.leaves.add(l);
        return new JSONObject().put("Status", true).put("Error", "Leave request " + l.id + " submitted for approval");
    }

    private Reply sickReport(String emp, byte[] body) throws JSONException {
        Leave latest = null;
        for (Leave l : s.leaves) if (l.emp.equalsIgnoreCase(emp == null ? "" : emp) && (latest == null || l.id > latest.id)) latest = l;
        if (latest == null || body.length == 0) return Reply.text(400, "No leave request or no report");
        latest.report = body;
        return result("PostImage2Result", true);
    }

    private List<Leave> leaves(String emp, String status) {
        List<Leave> list = new ArrayList<>();
        for (Leave l : s.leaves) if (l.emp.equalsIgnoreCase(emp) && l.status.equals(status)) list.add(l);
        return list;
    }

    /** The list names the app uses: Pending, and Canceled for approved leaves whose cancellation is asked. */
    private static String listStatus(String which) {
        return which.equalsIgnoreCase("Canceled") ? Leave.CANCEL_REQUESTED
                : which.equalsIgnoreCase("Pending") ? Leave.PENDING : which;
    }

    private JSONArray myLeaves(String emp, int month, int year, String which) throws JSONException {
        YearMonth ym = YearMonth.of(year, month);
        List<Leave> list = new ArrayList<>();
        for (Leave l : leaves(emp, listStatus(which))) {
            if (!l.from.isAfter(ym.atEndOfMonth()) && !l.to.isBefore(ym.atDay(1))) list.add(l);
        }
        return rows(list, false);
    }

    private JSONArray teamLeaves(String head, String which) throws JSONException {
        List<Leave> list = new ArrayList<>();
        for (Employee m : team(employee(head))) list.addAll(leaves(m.id, listStatus(which)));
        return rows(list, listStatus(which).equals(Leave.CANCEL_REQUESTED));
    }

    private JSONArray rows(List<Leave> list, boolean cancelReason) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Leave l : list) {
            Employee e = employee(l.emp);
            rows.put(new JSONObject().put("LeavePId", String.valueOf(l.id)).put("EmpID", l.emp)
                    .put("EmpName", e == null ? "" : e.name).put("FDate", DMY.format(l.from)).put("EDate", DMY.format(l.to))
                    .put("LeaveCode", l.code).put("NoOfDay", l.days)
                    .put("Reason", cancelReason && l.cancelReason != null ? l.cancelReason : l.reason));
        }
        return rows;
    }

    private Leave leave(String id) {
        for (Leave l : s.leaves) if (String.valueOf(l.id).equals(id.trim())) return l;
        return null;
    }

    /** The head's decision: Approved / Cancelled on a pending leave, ApprovedCan / CanceledCan on a cancellation. */
    private String decide(String id, String decision, String approver) {
        Leave l = leave(id);
        if (l == null) return "Leave not found";
        Employee owner = employee(l.emp), head = employee(approver);
        if (owner == null || head == null || !head.hod || !head.id.equalsIgnoreCase(owner.head)) {
            return "You are not authorised to approve this leave";
        }
        LeaveType t = leaveType(l.code);
        switch (decision.toLowerCase(Locale.ROOT)) {
            case "approved":
                if (!l.status.equals(Leave.PENDING)) return "Leave " + l.id + " is not pending";
                if (!charge(owner, t, l, l.days)) return "Sufficient balance is not available";
                l.status = Leave.APPROVED;
                return "Leave " + l.id + " approved";
            case "cancelled":
            case "canceled":
                if (!l.status.equals(Leave.PENDING)) return "Leave " + l.id + " is not pending";
                l.status = Leave.CANCELLED;
                return "Leave " + l.id + " cancelled";
            case "approvedcan":
                if (!l.status.equals(Leave.CANCEL_REQUESTED)) return "No cancellation asked for leave " + l.id;
                charge(owner, t, l, -l.days);
                l.status = Leave.CANCELLED;
                return "Cancellation of leave " + l.id + " approved";
            case "canceledcan":
            case "cancelledcan":
                if (!l.status.equals(Leave.CANCEL_REQUESTED)) return "No cancellation asked for leave " + l.id;
                l.status = Leave.APPROVED;
                return "Cancellation of leave " + l.id + " rejected";
            default:
                return "Invalid status";
        }
    }

    /** Takes days from the balance (or gives them back when negative); false when the balance is short. */
    private static boolean charge(Employee e, LeaveType t, Leave l, double days) {
        if (t != null && t.validate) {
            for (Coff c : e.coffs) {
                if (!c.date.equals(l.adjustDate)) continue;
                if (days > 0 && c.balance < days) return false;
                c.balance -= days;
                return true;
            }
            return days < 0;
        }
        double bal = e.balances.getOrDefault(l.code, 0.0);
        if (days > 0 && (t == null || !t.negative) && bal < days) return false;
        e.balances.put(l.code, bal - days);
        return true;
    }

    private String askCancel(String emp, String id, String reason) {
        Leave l = leave(id);
        if (l == null || !l.emp.equalsIgnoreCase(emp)) return "Leave not found";
        if (!l.status.equals(Leave.APPROVED)) return "Only an approved leave can be cancelled";
        if (reason.trim().isEmpty()) return "Please enter a reason";
        l.status = Leave.CANCEL_REQUESTED;
        l.cancelReason = reason;
        return "Cancellation request for leave " + l.id + " sent";
    }

    private static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
