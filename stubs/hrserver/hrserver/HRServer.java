/*
 * Stand-in for the company's HR server (not the real product): a small HTTP server on 127.0.0.1
 * that answers the routines the app calls at <site>/servlet/<routine>. It reads its users,
 * employees, positions and stamps from the JSON files in stubs/hrserver/data, checks the
 * credentials sent with every call, stores the stamps the app sends and serves them back.
 *
 * Request: an HTML form POST; every call carries pUSERNAME, pPASSWORD, pENVIRONMENT, pDEVICEID and
 * pCRC (0 = no cached copy). Reply: an HTML page whose comment "<!-- Function return value:" ...
 * "-->" holds one JSON envelope:
 *   {"result":"OK"|"KO","api_level":n,"error_code":n,"error_type":"...","error_message":"...",
 *    "crc":n,"has_changes":bool,"payload":{...} or "rpb:"+Base64(protobuf)}
 * error_type is the name of the client's IErrorItem.errorType for the failure. The replies are
 * computed from the data files and from what the app sent while the server runs.
 */
package hrserver;

import com.renvalor.commonprotobuf.CommonBlocks;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.HrSubject;
import com.renvalor.hrprotobuf.erm.HrErmData;
import com.renvalor.hrprotobuf.erm.HrWsErmGetPositions;
import com.renvalor.hrprotobuf.erm.HrWsErmGetUserData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public class HRServer {
    public static final String SERVLET_PATH = "/servlet/";

    public static final int ERR_WRONG_CREDENTIALS = 1001;
    public static final int ERR_USER_LOCKED = 1003;
    public static final int ERR_DEVICE_LOCKED = 1004;
    public static final int ERR_MUST_CHANGE_PASSWORD = 1005;
    public static final int ERR_WRONG_ENVIRONMENT = 1010;
    public static final int ERR_UNKNOWN_ROUTINE = 1020;
    public static final int ERR_BAD_PARAMETER = 1030;
    public static final int ERR_NO_IMAGE = 1040;
    public static final int ERR_SSO_NOT_ENABLED = 1050;
    public static final int ERR_SSO_ENABLED = 1051;
    public static final int ERR_WRONG_OLD_PASSWORD = 71;
    public static final int ERR_WEAK_PASSWORD = 72;

    private final HttpServer http;
    private final String environment;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final JSONObject site;
    private final JSONArray companies;
    private final List<JSONObject> stamps = new ArrayList<>();
    private final Map<String, String> notifyTokens = new HashMap<>();
    /** The single sign-on certificates issued, by user name and device id. */
    private final Map<String, String> ssoCertificates = new HashMap<>();
    /** Devices whose password login a user with single sign-on passed, waiting for their certificate. */
    private final Map<String, String> ssoHandshakes = new HashMap<>();
    private final List<JSONObject> courseStamps = new ArrayList<>();
    private final List<JSONObject> courseActions = new ArrayList<>();
    /** The dish quantities chosen for each canteen reservation, by transaction code. */
    private final Map<String, JSONObject> reservedDishes = new HashMap<>();
    private final HRServerHAU hau;
    private final HRServerHTR htr;
    private final JSONObject gtl;
    private final JSONObject hcf;
    private final JSONObject hut;
    private final HRServerERM erm;
    private final HRServerHRW hrw;
    private final HRServerUpdates updates;

    /** Loads the data files of {@code dataDir} and binds 127.0.0.1 on {@code port} (0 = a free port). */
    public HRServer(File dataDir, int port) throws IOException, JSONException {
        JSONObject usersFile = read(new File(dataDir, "users.json"));
        environment = usersFile.getString("environment");
        JSONArray list = usersFile.getJSONArray("users");
        for (int i = 0; i < list.length(); i++) {
            JSONObject u = list.getJSONObject(i);
            users.put(u.getString("user_name").toLowerCase(), u);
        }
        companies = usersFile.getJSONArray("companies");
        site = read(new File(dataDir, "site.json"));
        hau = new HRServerHAU(dataDir);
        htr = new HRServerHTR(read(new File(dataDir, "htr.json")), users.values());
        erm = new HRServerERM(read(new File(dataDir, "erm.json")), site.getJSONArray("documents"));
        gtl = read(new File(dataDir, "gtl.json"));
        hcf = read(new File(dataDir, "hcf.json"));
        hut = read(new File(dataDir, "hut.json"));
        hrw = new HRServerHRW(read(new File(dataDir, "hrw.json")));
        JSONArray seed = read(new File(dataDir, "stamps.json")).getJSONArray("stamps");
        for (int i = 0; i < seed.length(); i++)
            stamps.add(seed.getJSONObject(i));

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        updates = new HRServerUpdates(read(new File(dataDir, "updates.json")));
        http.createContext("/update/check", updates::check);
    }

    /** The server with the data files shipped in stubs/hrserver/data, on a free port. */
    public static HRServer withDefaultData() throws IOException, JSONException {
        return new HRServer(defaultDataDir(), 0);
    }

    /** stubs/hrserver/data, found from the working directory (the project or one of its modules). */
    public static File defaultDataDir() {
        String prop = System.getProperty("hrserver.data");
        if (prop != null)
            return new File(prop);
        for (String base : new String[]{".", ".."}) {
            File dir = new File(base, "stubs/hrserver/data");
            if (dir.isDirectory())
                return dir;
        }
        throw new IllegalStateException("stubs/hrserver/data not found");
    }

    public HRServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The site URL the app's settings point at. */
    public String getSiteUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The travel and expense routines' store. */
    public HRServerHTR getHTR() {
        return htr;
    }

    /** The stamps stored so far, seed data included. */
    public synchronized List<JSONObject> getStamps() {
        return new ArrayList<>(stamps);
    }

    /** A stamp that reached the server from elsewhere (a terminal, another device), as in stamps.json. */
    public synchronized void addStamp(JSONObject stamp) {
        stamps.add(stamp);
    }

    /** A user of users.json as the server holds it now (tests change its features). */
    public synchronized JSONObject getUser(String userName) {
        return users.get(userName.toLowerCase());
    }

    public synchronized String getPassword(String userName) throws JSONException {
        return users.get(userName.toLowerCase()).getString("password");
    }

    public synchronized boolean hasSSOCertificate(String userName, String deviceId) {
        return ssoCertificates.containsKey(userName + "/" + deviceId);
    }

    public synchronized String getNotifyToken(String userName) {
        return notifyTokens.get(userName.toLowerCase());
    }

    /** The ERM workspace and health check part of the server. */
    public HRServerERM getERM() {
        return erm;
    }

    /** The attendance workflow part of the server. */
    public List<JSONObject> getReceivedHRW() {
        return hrw.getReceived();
    }

    /** The attendance workflow data (hrw.json) as the server holds it now. */
    public JSONObject getHRW() {
        return hrw.getData();
    }

    /** The app update service (updates.json), answered at getSiteUrl() + "/update/check". */
    public HRServerUpdates getUpdates() {
        return updates;
    }

    /** The planning data (hut.json) as the server holds it now. */
    public JSONObject getHUT() {
        return hut;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HRServer server = new HRServer(defaultDataDir(), port).start();
        System.out.println("HR server stand-in at " + server.getSiteUrl());
    }

    // ---------------------------------------------------------------------------------------------

    /** A failed call: its code and the client's error type name. */
    static class Failure extends Exception {
        final int code;
        final String type;

        Failure(int code, String type, String message) {
            super(message);
            this.code = code;
            this.type = type;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String body;
        try {
            String path = ex.getRequestURI().getPath();
            int at = path.lastIndexOf('/');
            String routine = path.substring(at + 1);
            Map<String, String> params = form(ex.getRequestBody());
            JSONObject reply;
            synchronized (this) {
                reply = dispatch(routine, params);
            }
            body = envelope(reply);
        } catch (Failure f) {
            body = failure(f);
        } catch (Exception e) {
            body = failure(new Failure(500, "WebService_ServerFault", String.valueOf(e)));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Runs a routine; the returned object holds "payload" and optionally "api_level" and "crc". */
    private JSONObject dispatch(String routine, Map<String, String> p) throws Exception {
        switch (routine) {
            case "usws_fmoconnectiontest":
                checkEnvironment(p);
                return reply(1, new JSONObject().put("environment", environment));
            case "usws_fmobilelogin":
                return login(p);
            case "usws_fmogetportalinfo":
                checkEnvironment(p);
                return crcReply(p, 1, portalInfo());
            case "usws_fmogetuserinfo":
                return reply(1, userInfo(authenticate(p)));
            case "usws_fmogetstartupdata":
                return crcReply(p, 1, startupData(authenticate(p)));
            case "usws_fmogetpositions":
                return crcReply(p, 1, positions(authenticate(p), !"0".equals(p.getOrDefault("pMANAGED", "1"))));
            case "usws_fmogetcountryinfos":
                authenticate(p);
                return crcReply(p, 1, new JSONObject().put("countries", site.getJSONArray("countries")).put("cities", site.getJSONArray("cities")));
            case "usws_fmogetsystems":
                return crcReply(p, 1, systems(authenticate(p)));
            case "h1ws_fmogetuserconfig":
                return reply(1, companyValues(authenticate(p)));
            case "usws_fmogetuserdata":
                return crcReply(p, 1, userData(authenticate(p)));
            case "usws_fmogetuserimage": {
                JSONObject user = authenticate(p);
                if (!user.has("image"))
                    throw new Failure(ERR_NO_IMAGE, "Logical", "no picture for " + user.getString("user_name"));
                return reply(1, new JSONObject().put("image", user.getString("image")).put("ext", user.optString("image_ext", "png")));
            }
            case "usws_fmogetstampstoday": {
                String today = LocalDate.now().toString();
                return reply(2, stampsOf(authenticate(p), p.getOrDefault("pDTSTART", today), p.getOrDefault("pDTEND", today)));
            }
            case "usws_fmogetstampshistory":
                return reply(2, stampsOf(authenticate(p), param(p, "pDTSTART"), param(p, "pDTEND")));
            case "usws_fwbmosendstamps":
                return reply(2, sendStampsERM(authenticate(p), param(p, "pSTAMPS")));
            case "htws_fsendprdstamps_mb":
                return reply(1, sendStampsGTL(authenticate(p), param(p, "pSTAMPS")));
            case "usws_fmochangepassword":
                return reply(1, changePassword(p));
            case "usws_fmoactivatesso": {
                // the device whose password login was answered with "single sign-on" gets its certificate
                String handshake = ssoHandshakes.remove(p.getOrDefault("pUSERNAME", "").toLowerCase() + "/" + p.get("pDEVICEID"));
                JSONObject user = handshake != null ? users.get(handshake) : authenticate(p);
                if (!user.optBoolean("sso"))
                    throw new Failure(ERR_SSO_NOT_ENABLED, "Logical", "single sign-on is not enabled for " + user.getString("user_name"));
                String certificate = UUID.randomUUID().toString();
                ssoCertificates.put(user.getString("user_name") + "/" + param(p, "pDEVICEID"), certificate);
                return reply(1, new JSONObject().put("auth_cert", certificate));
            }
            case "usws_fmorevokessocert": {
                JSONObject user = authenticate(p);
                if (ssoCertificates.remove(user.getString("user_name") + "/" + param(p, "pDEVICEID")) == null)
                    throw new Failure(ERR_SSO_NOT_ENABLED, "Logical", "no single sign-on certificate for this device");
                return reply(1, new JSONObject());
            }
            case "usws_fwbmogetdmsdocs":
                return reply(1, dmsDocuments(authenticate(p), new JSONObject(param(p, "pIDS")).getJSONArray("ids")));
            case "usws_fwbmogetcompanycommunication":
                return reply(1, companyCommunication(authenticate(p), param(p, "pITEMID")));
            case "usws_fwbmogettokens":
                return reply(1, tokens(authenticate(p), p));
            case "usws_fmogetcoursesessions":
                return reply(1, courseSessions(authenticate(p), Integer.parseInt(p.getOrDefault("pSESSION", "0"))));
            case "usws_fmosendcoursestamps":
                return reply(1, storeCourseRows(authenticate(p), new JSONObject(param(p, "pSTAMPS")).getJSONArray("stamps"), courseStamps, true));
            case "usws_fmoadvancecoursesessionpart":
                return reply(1, storeCourseRows(authenticate(p), new JSONObject(param(p, "pACTIONS")).getJSONArray("actions"), courseActions, false));
            case "hmws_fmogetuserconfig": {
                authenticate(p);
                JSONObject c = site.getJSONObject("canteen");
                return reply(1, new JSONObject().put("canteenList", new JSONArray().put(new JSONObject()
                        .put("canteenCode", c.getString("canteenCode")).put("canteenDesc", c.getString("canteenDesc")).put("is_default", true))));
            }
            case "hmws_fmogetreservations":
                return reply(1, reservations(authenticate(p), date(param(p, "pDTSTART")), date(param(p, "pDTEND"))));
            case "hmws_fmosendreservation":
                return reply(1, storeReservation(authenticate(p), param(p, "pTRANSACTION"), new JSONObject(param(p, "pPAYLOAD")).getJSONArray("dishList")));
            case HRServerERM.COMMUNICATIONS:
            case HRServerERM.PERSONAL_DOCUMENTS:
            case HRServerERM.NOTIFICATIONS:
                return crcReply(p, 1, erm.documents(routine, authenticate(p)));
            case "usws_fwbmarkcompanycommunications":
            case "usws_fwbmarkpersonaldocuments":
            case "usws_fwbmarkusernotifications":
            case "usws_fwbarchivecompanycommunications":
                return reply(1, erm.mark(routine, authenticate(p), param(p, "pPAYLOAD")));
            case "usws_fmogetcheckconfig":
                return crcReply(p, 1, erm.checkConfig(authenticate(p)));
            case "usws_fmogetcheckanswers":
                return reply(1, erm.checkAnswers(authenticate(p), date(param(p, "pDTSTART")), date(param(p, "pDTEND"))));
            case "usws_fwbsendcheckanswers":
                return reply(1, erm.sendCheckAnswers(authenticate(p), param(p, "pPAYLOAD")));
            case "usws_fmoregisternotifytoken": {
                JSONObject user = authenticate(p);
                notifyTokens.put(user.getString("user_name").toLowerCase(), param(p, "pTOKEN"));
                return reply(1, new JSONObject().put("registered", true).put("device_locked", user.optBoolean("device_locked")));
            }
            case "htws_fmogetconfig":
                return crcReply(p, 1, HRServerGTL.config(gtl, authenticate(p)));
            case "htws_fmogetreasonlist":
                return crcReply(p, 1, HRServerGTL.reasons(gtl, authenticate(p), p));
            case "htws_fmogetentities":
                return crcReply(p, 1, HRServerGTL.entities(gtl, authenticate(p), p));
            case "htws_fmogetentitiestmw":
                return crcReply(p, 1, HRServerGTL.entitiesTMW(gtl, authenticate(p), p));
            case "htws_fmogetreasonlisttmw":
                return crcReply(p, 1, HRServerGTL.reasonsTMW(gtl, authenticate(p), p));
            case "htws_fmogettimesheetdata":
                return reply(1, HRServerGTL.timesheet(gtl, authenticate(p), p));
            case "htws_fmogetteamworkdiarydata2":
                return reply(1, HRServerGTL.teamwork(gtl, authenticate(p), p));
            case "htws_fmogetrequestsallowancetmw":
                return reply(1, HRServerGTL.allowanceRequests(gtl, authenticate(p), p));
            case "htws_fmolockemployeestmw":
                return reply(1, HRServerGTL.lock(gtl, authenticate(p), p));
            case "htws_fmosendtimesheet":
                return reply(1, HRServerGTL.storeTimesheet(gtl, authenticate(p), param(p, "pPAYLOAD")));
            case "htws_fwbsendteamworkquantities":
            case "htws_fwbsendarrearstmw":
            case "htws_fwbsendrequestsallowancetmw":
                return reply(1, HRServerGTL.storeRows(gtl, authenticate(p), routine, param(p, "pPAYLOAD")));
            case "htws_fmosendrequests":
            case "htws_fmosendarrears":
            case "htws_fmosendbudget":
            case "htws_fmosendrequeststmwdiary":
            case "htws_fmosendrequeststmwbudget":
            case "htws_fmosendteamworkdiary":
            case "htws_fmosendteamworkdiarydetails":
                return reply(1, HRServerGTL.storePayload(gtl, authenticate(p), routine, param(p, "pPAYLOAD")));
            case "huws_fmogetconfig":
                return crcReply(p, 1, HRServerHUT.config(hut, authenticate(p)));
            case "huws_fmogetplanning":
                return crcReply(p, 1, HRServerHUT.planning(hut, authenticate(p), p));
            case "huws_fmopublperiod":
                return reply(1, HRServerHUT.publish(hut, authenticate(p), p));
            case "huws_fmosendrequests":
            case "huws_fmoadvancerequests":
            case "huws_fmodeleterequests":
            case "huws_fmooperations":
            case "huws_fmocalendarnotifconfirm":
            case "huws_fwbadvanceapproverrequests":
            case "huws_fwbsendrequestsdirectuser":
                return reply(1, HRServerHUT.store(hut, authenticate(p), routine, param(p, "pPAYLOAD")));
            case "hcws_fmogetconfig":
                return crcReply(p, 1, HRServerHCF.assignedCars(hcf, authenticate(p), p));
            case "hcws_fmogetdictionaries":
                return crcReply(p, 2, HRServerHCF.dictionaries(hcf, authenticate(p)));
            case "hcws_fmogetcarfleetdata":
                return crcReply(p, 1, HRServerHCF.carFleetData(hcf, authenticate(p), p));
            case "hcws_fmogetuseravailability":
                return crcReply(p, 1, HRServerHCF.userAvailability(hcf, authenticate(p), p));
            case "hcws_fmosendtelemetries":
            case "hcws_fmosendrefuels":
            case "hcws_fmosenddeadlines":
            case "hcws_fmosendtolls":
            case "hcws_fmoadvancefines":
            case "hcws_fmosendmaintenances":
            case "hcws_fmosendfailures":
            case "hcws_fmosendaccidents":
            case "hcws_fmosendbookingrequests":
                return reply(1, HRServerHCF.store(hcf, authenticate(p), routine, param(p, "pPAYLOAD")));
            case "hiws_fmogetconfig":
                return reply(1, hau.config(authenticate(p)));
            case "hiws_fmogetdictionaries":
                authenticate(p);
                return reply(1, hau.dictionaries());
            case "hiws_fmogetsurveys":
                return reply(1, hau.surveys(authenticate(p), p));
            case "hiws_fmogetreportings":
                return reply(1, hau.reportings(authenticate(p)));
            case "hiws_fsendreportings":
                return reply(1, hau.sendReportings(authenticate(p), param(p, "pOPERATIONS")));
            case "hiws_fsendsurveys":
                return reply(1, hau.sendSurveys(authenticate(p), param(p, "pOPERATIONS")));
            case "hwws_fmogetconfig":
                return crcReply(p, 1, hrw.config(authenticate(p)));
            case "hwws_fmogetrequests":
                return crcReply(p, 1, hrw.requests(authenticate(p), p));
            case "hwws_fmogetreasons":
                return crcReply(p, 1, hrw.reasons(authenticate(p), p));
            case "hwws_fmogetreasonsdiff":
                return reply(1, hrw.reasonsDiff(authenticate(p)));
            case "hwws_fmogettimecard":
                return reply(1, hrw.timecard(authenticate(p), p));
            case "hwws_fwbsendrequests":
                return reply(1, hrw.sendRequests(authenticate(p), param(p, "pPAYLOAD")));
            case "hwws_fmosendrequests":
            case "hwws_fmoadvancerequests":
            case "hwws_fwbadvancerequests":
                return reply(1, hrw.store(authenticate(p), routine, param(p, "pPAYLOAD")));
            case "hftr_fwsmogetconfig":
                return crcReply(p, 1, htr.config(authenticate(p)));
            case "hftr_fwsmogetdistances":
                return crcReply(p, 1, htr.distances(authenticate(p)));
            case "hftr_fwsmogetstartupdata":
                return reply(1, htr.startupData(authenticate(p), date(param(p, "pDTSTART")), date(param(p, "pDTEND"))));
            case HRServerHTR.SEND_EXPENSE:
                return reply(1, htr.sendExpense(authenticate(p), param(p, "pPAYLOAD")));
            case HRServerHTR.SEND_TRAVEL:
                return reply(1, htr.sendTravel(authenticate(p), param(p, "pPAYLOAD")));
            case HRServerHTR.SEND_COPY_TRAVEL:
                return reply(1, htr.sendCopyTravel(authenticate(p), param(p, "pPAYLOAD")));
            case HRServerHTR.ADVANCE_EXPENSE:
            case HRServerHTR.ADVANCE_TRAVEL:
                return reply(1, htr.advanceRequests(authenticate(p), routine, param(p, "pPAYLOAD")));
            case "hftr_fwsmosendexpgenitems":
            case "hftr_fwsmosendexpdraftrows":
            case "hftr_fwsmosendexppreferences":
                return reply(1, htr.storeItems(authenticate(p), routine, param(p, "pPAYLOAD")));
            default:
                throw new Failure(ERR_UNKNOWN_ROUTINE, "WebService_InvalidResponse", "unknown routine " + routine);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // credentials

    private void checkEnvironment(Map<String, String> p) throws Failure {
        if (!environment.equals(p.getOrDefault("pENVIRONMENT", "")))
            throw new Failure(ERR_WRONG_ENVIRONMENT, "Logical", "unknown environment " + p.get("pENVIRONMENT"));
    }

    /** The user of the call's credentials; wrong, locked and unknown users are refused. */
    private JSONObject authenticate(Map<String, String> p) throws Failure, JSONException {
        checkEnvironment(p);
        JSONObject user = users.get(p.getOrDefault("pUSERNAME", "").toLowerCase());
        // single sign-on: a device holding the user's certificate is let in without the password
        boolean certified = user != null && "".equals(p.getOrDefault("pPASSWORD", ""))
                && ssoCertificates.containsKey(user.getString("user_name") + "/" + p.get("pDEVICEID"));
        if (user == null || !certified && !user.getString("password").equals(p.getOrDefault("pPASSWORD", "")))
            throw new Failure(ERR_WRONG_CREDENTIALS, "WebService_WrongCredentials", "wrong user name or password");
        if (user.optBoolean("locked"))
            throw new Failure(ERR_USER_LOCKED, "UserLocked", "user is locked");
        if (user.optBoolean("device_locked"))
            throw new Failure(ERR_DEVICE_LOCKED, "DeviceLocked", "device is locked");
        return user;
    }

    private JSONObject login(Map<String, String> p) throws Failure, JSONException {
        JSONObject user = authenticate(p);
        if (user.optBoolean("must_change_password"))
            throw new Failure(ERR_MUST_CHANGE_PASSWORD, "MustChangePassword", "the password must be changed");
        String device = user.getString("user_name") + "/" + p.get("pDEVICEID");
        if (user.optBoolean("sso") && !ssoCertificates.containsKey(device)) {
            ssoHandshakes.put(device, user.getString("user_name"));
            throw new Failure(ERR_SSO_ENABLED, "WebService_SSO_enabled", "single sign-on: the device needs its certificate");
        }
        return reply(1, new JSONObject()
                .put("user_id", user.getInt("user_id"))
                .put("user_name", user.getString("user_name")));
    }

    private JSONObject changePassword(Map<String, String> p) throws Failure, JSONException {
        checkEnvironment(p);
        JSONObject user = users.get(p.getOrDefault("pUSERNAME", "").toLowerCase());
        if (user == null)
            throw new Failure(ERR_WRONG_CREDENTIALS, "WebService_WrongCredentials", "wrong user name or password");
        String oldPwd = param(p, "pOLDPASSWORD");
        String newPwd = param(p, "pNEWPASSWORD");
        if (!user.getString("password").equals(oldPwd))
            throw new Failure(ERR_WRONG_OLD_PASSWORD, "Logical", "wrong old password");
        if (user.optBoolean("locked"))
            throw new Failure(ERR_USER_LOCKED, "UserLocked", "user is locked");
        if (newPwd.length() < 8 || newPwd.equals(oldPwd))
            throw new Failure(ERR_WEAK_PASSWORD, "Logical", "the new password needs 8 characters and must differ from the old one");
        user.put("password", newPwd);
        user.put("must_change_password", false);
        return new JSONObject().put("changed", true);
    }

    // ---------------------------------------------------------------------------------------------
    // downloads

    private JSONObject portalInfo() throws JSONException {
        return new JSONObject()
                .put("languages", site.getJSONArray("languages"))
                .put("webapps", site.getJSONArray("webapps"))
                .put("customer_id", site.getInt("customer_id"))
                .put("license_id", site.getString("license_id"))
                .put("installer_id", site.getString("installer_id"));
    }

    private JSONObject userInfo(JSONObject user) throws JSONException {
        JSONObject s = user.getJSONObject("subject");
        return new JSONObject()
                .put("user", new JSONObject().put("user_id", user.getInt("user_id")).put("user_name", user.getString("user_name")))
                .put("subject", s)
                .put("employees", employeesOf(user, false))
                .put("modules", user.getJSONArray("modules"))
                .put("licenses", user.getJSONArray("licenses"))
                .put("features", user.getJSONArray("features"))
                .put("must_change_password", user.optBoolean("must_change_password"))
                .put("user_image", user.has("image"))
                .put("company_logo_url", "")
                .put("help_mail", user.optString("help_mail"));
    }

    /** The user's own employees and, with {@code managed}, those the user manages. */
    private JSONArray employeesOf(JSONObject user, boolean managed) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject s = user.getJSONObject("subject");
        JSONArray own = user.getJSONArray("employees");
        for (int i = 0; i < own.length(); i++)
            out.put(employeeRow(own.getJSONObject(i), s, user.getInt("user_id")));
        if (managed) {
            JSONArray keys = user.getJSONArray("managed_employees");
            for (int k = 0; k < keys.length(); k++) {
                String[] key = keys.getString(k).split("/");
                for (JSONObject other : users.values()) {
                    JSONArray emps = other.getJSONArray("employees");
                    for (int i = 0; i < emps.length(); i++) {
                        JSONObject e = emps.getJSONObject(i);
                        if (e.getString("company_id").equals(key[0]) && e.getString("emp_id").equals(key[1]))
                            out.put(employeeRow(e, other.getJSONObject("subject"), other.getInt("user_id")));
                    }
                }
            }
        }
        return out;
    }

    private static JSONObject employeeRow(JSONObject e, JSONObject subject, int userId) throws JSONException {
        return new JSONObject(e.toString())
                .put("user_id", userId)
                .put("name", subject.getString("name"))
                .put("surname", subject.getString("surname"))
                .put("national_identifier", subject.optString("national_identifier"));
    }

    private JSONObject startupData(JSONObject user) throws JSONException {
        JSONArray emps = employeesOf(user, true);
        JSONArray comps = new JSONArray();
        JSONArray causes = new JSONArray();
        JSONArray allCauses = site.getJSONArray("causes");
        for (int i = 0; i < companies.length(); i++) {
            JSONObject c = companies.getJSONObject(i);
            if (!hasCompany(emps, c.getString("company_id")))
                continue;
            comps.put(c);
            for (int k = 0; k < allCauses.length(); k++)
                if (allCauses.getJSONObject(k).getString("company_id").equals(c.getString("company_id")))
                    causes.put(allCauses.getJSONObject(k));
        }
        JSONArray defaults = new JSONArray();
        JSONObject own = user.getJSONArray("employees").getJSONObject(0);
        JSONArray modules = user.optJSONArray("modules");
        for (int i = 0; modules != null && i < modules.length(); i++)
            defaults.put(new JSONObject().put("sbj_company_id", own.getString("company_sbj_id")).put("subject_id", own.getString("subject_id"))
                    .put("module_code", modules.getString(i)).put("company_id", own.getString("company_id")).put("emp_id", own.getString("emp_id")));
        JSONArray checks = new JSONArray();
        for (int i = 0; i < emps.length(); i++) {
            JSONObject e = emps.getJSONObject(i);
            if (e.has("erm_checks"))
                checks.put(new JSONObject(e.getJSONObject("erm_checks").toString()).put("company_id", e.getString("company_id")).put("emp_id", e.getString("emp_id")));
        }
        JSONObject ermConfig = user.optJSONObject("erm_config");
        return new JSONObject().put("employee_config_erm", checks).put("employees", emps).put("companies", comps).put("causes", causes).put("module_default_employees", defaults)
                .put("user_config_erm", ermConfig == null ? null : new JSONObject(ermConfig.toString()).put("user_id", user.getInt("user_id")));
    }

    /** The geofences of the companies of the employees, one record per employee (protobuf payload). */
    private String positions(JSONObject user, boolean managed) throws JSONException {
        JSONArray emps = employeesOf(user, managed);
        JSONArray all = site.getJSONArray("geofences");
        HrWsErmGetPositions.ERMGetPositionsResponse.Builder reply = HrWsErmGetPositions.ERMGetPositionsResponse.newBuilder();
        for (int e = 0; e < emps.length(); e++) {
            JSONObject emp = emps.getJSONObject(e);
            for (int i = 0; i < all.length(); i++) {
                JSONObject g = all.getJSONObject(i);
                if (!g.getString("company_id").equals(emp.getString("company_id")))
                    continue;
                reply.addGeofences(HrErmData.ERMGeoFenceRecord.newBuilder()
                        .setKey(HrErmData.ERMGeoFenceIdent.newBuilder()
                                .setEmployee(HrEmployee.HREmployeeIdent.newBuilder()
                                        .setCompanyId(emp.getString("company_id")).setEmployeeId(emp.getString("emp_id")))
                                .setCompanyId(g.getString("company_id"))
                                .setGeofenceId(g.getString("geofence_id")))
                        .setData(HrErmData.ERMGeoFenceData.newBuilder()
                                .setDescription(g.getString("description"))
                                .setType(1)
                                .setLatitude(g.getDouble("latitude"))
                                .setLongitude(g.getDouble("longitude"))
                                .setDistance((int) Math.round(g.getDouble("radius_m")))
                                .setNfcTagId(g.optString("nfc_tag_id"))));
            }
        }
        return "rpb:" + Base64.getEncoder().encodeToString(reply.build().toByteArray());
    }

    private JSONObject systems(JSONObject user) throws JSONException {
        JSONArray emps = employeesOf(user, true);
        JSONArray out = new JSONArray();
        JSONArray all = site.getJSONArray("systems");
        for (int i = 0; i < all.length(); i++)
            if (hasCompany(emps, all.getJSONObject(i).getString("company_id")))
                out.put(all.getJSONObject(i));
        return new JSONObject().put("systems", out);
    }

    /** The settings ("company_values" of the site data) of the companies the user works for. */
    private JSONObject companyValues(JSONObject user) throws JSONException {
        JSONArray emps = employeesOf(user, false);
        JSONArray out = new JSONArray();
        JSONArray all = site.optJSONArray("company_values");
        for (int i = 0; all != null && i < all.length(); i++)
            if (hasCompany(emps, all.getJSONObject(i).getString("company_id")))
                out.put(all.getJSONObject(i));
        return new JSONObject().put("company_values", out);
    }

    /** The persons related to the user's subject (protobuf payload). */
    private String userData(JSONObject user) throws JSONException {
        JSONObject s = user.getJSONObject("subject");
        JSONArray related = user.optJSONArray("related_subjects");
        HrWsErmGetUserData.ERMGetUserDataResponse.Builder reply = HrWsErmGetUserData.ERMGetUserDataResponse.newBuilder();
        for (int i = 0; related != null && i < related.length(); i++) {
            JSONObject r = related.getJSONObject(i);
            LocalDate birth = LocalDate.parse(r.getString("birth_date"));
            reply.addRelatedSubjects(HrSubject.HRRelatedSubjectRecord.newBuilder()
                    .setKey(HrSubject.HRRelatedSubjectIdent.newBuilder()
                            .setId(HrSubject.HRSubjectIdent.newBuilder().setCompanyId(s.getString("company_id")).setSubjectId(s.getString("subject_id")))
                            .setRowNr(r.getInt("row_nr")))
                    .setData(HrSubject.HRRelatedSubjectData.newBuilder()
                            .setLastName(r.getString("last_name"))
                            .setFirstName(r.getString("first_name"))
                            .setNationalIdentifier(r.optString("national_identifier"))
                            .setSexValue(r.optInt("sex"))
                            .setBirthDate(CommonBlocks.Date.newBuilder().setYear(birth.getYear()).setMonth(birth.getMonthValue()).setDay(birth.getDayOfMonth()))
                            .setRelationTypeId(r.optString("relation_type_id"))
                            .setRelationTypeDesc(r.optString("relation_type_desc"))
                            .setIsDeceased(r.optBoolean("is_deceased"))));
        }
        return "rpb:" + Base64.getEncoder().encodeToString(reply.build().toByteArray());
    }

    /** The documents with the given DMS ids that the user may read: his companies' and his own. */
    private JSONObject dmsDocuments(JSONObject user, JSONArray ids) throws JSONException {
        JSONArray out = new JSONArray();
        List<JSONObject> readable = documentsOf(user);
        readable.addAll(erm.personalDocuments(user));
        for (JSONObject d : readable)
            for (int k = 0; k < ids.length(); k++)
                if (ids.getInt(k) == d.getInt("dms_id"))
                    out.put(new JSONObject().put("dms_id", d.getInt("dms_id")).put("ext", d.getString("ext"))
                            .put("content", Base64.getEncoder().encodeToString(d.getString("text").getBytes(StandardCharsets.UTF_8))));
        return new JSONObject().put("documents", out);
    }

    private JSONObject companyCommunication(JSONObject user, String itemId) throws JSONException, Failure {
        for (JSONObject d : documentsOf(user))
            if (String.valueOf(d.getInt("item_id")).equals(itemId))
                return new JSONObject().put("ext", d.getString("ext"))
                        .put("content", Base64.getEncoder().encodeToString(d.getString("text").getBytes(StandardCharsets.UTF_8)));
        throw new Failure(ERR_BAD_PARAMETER, "Logical", "no communication " + itemId + " for " + user.getString("user_name"));
    }

    private List<JSONObject> documentsOf(JSONObject user) throws JSONException {
        JSONArray emps = employeesOf(user, false);
        JSONArray all = site.getJSONArray("documents");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++)
            if (hasCompany(emps, all.getJSONObject(i).getString("company_id")))
                out.add(all.getJSONObject(i));
        return out;
    }

    private static boolean hasCompany(JSONArray emps, String companyId) throws JSONException {
        for (int i = 0; i < emps.length(); i++)
            if (emps.getJSONObject(i).getString("company_id").equals(companyId))
                return true;
        return false;
    }

    /** Stamps of the user's (and managed) employees with a date in [from, to]. */
    private JSONObject stampsOf(JSONObject user, String from, String to) throws Failure, JSONException {
        LocalDate start = date(from), end = date(to);
        JSONArray emps = employeesOf(user, true);
        JSONArray out = new JSONArray();
        for (JSONObject st : stamps) {
            JSONObject emp = findEmployee(emps, st.getString("company_id"), st.getString("employee_id"));
            LocalDate d = LocalDate.parse(st.getString("date"));
            if (emp == null || d.isBefore(start) || d.isAfter(end))
                continue;
            out.put(new JSONObject()
                    .put("company_id", st.getString("company_id"))
                    .put("employee_id", st.getString("employee_id"))
                    .put("instant", st.getString("date") + "T" + st.getString("time"))
                    .put("type", st.getString("type"))
                    .put("origin", st.optString("origin", "1"))
                    .put("sbj_company_id", emp.getString("company_sbj_id"))
                    .put("subject_id", emp.getString("subject_id"))
                    .put("cause_id", st.optString("cause_id"))
                    .put("direction", st.optString("direction"))
                    .put("datetime_validated", st.optString("datetime_validated", "T"))
                    .put("geofence_id", st.optString("geofence_id"))
                    .put("station_id", st.optString("station_id")));
        }
        return new JSONObject().put("stamps", out);
    }

    /** The course sessions the user's subject teaches (all, or the one asked), with their parts, people, actions and stamps. */
    private JSONObject courseSessions(JSONObject user, int sessionId) throws JSONException {
        JSONArray sessions = new JSONArray(), parts = new JSONArray(), teachers = new JSONArray(), learners = new JSONArray(),
                subjects = new JSONArray(), actions = new JSONArray(), stamps = new JSONArray();
        for (JSONObject c : taughtSessions(user)) {
            if (sessionId != 0 && c.getInt("session_id") != sessionId)
                continue;
            sessions.put(new JSONObject().put("session_id", c.getInt("session_id")).put("description", c.getString("description"))
                    .put("start_date", c.getString("start_date")).put("end_date", c.getString("end_date")));
            JSONArray ps = c.getJSONArray("parts");
            for (int i = 0; i < ps.length(); i++)
                parts.put(new JSONObject(ps.getJSONObject(i).toString()).put("session_id", c.getInt("session_id")));
            for (String kind : new String[]{"teachers", "learners"}) {
                JSONArray people = c.getJSONArray(kind);
                for (int i = 0; i < people.length(); i++) {
                    JSONObject who = people.getJSONObject(i);
                    (kind.equals("teachers") ? teachers : learners).put(new JSONObject(who.toString()).put("session_id", c.getInt("session_id")));
                    for (JSONObject u : users.values())
                        if (u.getJSONObject("subject").getString("company_id").equals(who.getString("company_sbj_id"))
                                && u.getJSONObject("subject").getString("subject_id").equals(who.getString("subject_id")))
                            subjects.put(new JSONObject(u.getJSONObject("subject").toString()));
                }
            }
            for (List<JSONObject> stored : List.of(courseActions, courseStamps))
                for (JSONObject row : stored)
                    if (partOf(c, row.getInt("part_id")))
                        (stored == courseActions ? actions : stamps).put(row);
        }
        return new JSONObject().put("sessions", sessions).put("parts", parts).put("teachers", teachers).put("learners", learners)
                .put("subjects", subjects).put("actions", actions).put("stamps", stamps);
    }

    private List<JSONObject> taughtSessions(JSONObject user) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = site.getJSONArray("courses");
        JSONObject s = user.getJSONObject("subject");
        for (int i = 0; i < all.length(); i++) {
            JSONArray t = all.getJSONObject(i).getJSONArray("teachers");
            for (int j = 0; j < t.length(); j++)
                if (t.getJSONObject(j).getString("company_sbj_id").equals(s.getString("company_id"))
                        && t.getJSONObject(j).getString("subject_id").equals(s.getString("subject_id")))
                    out.add(all.getJSONObject(i));
        }
        return out;
    }

    private static boolean partOf(JSONObject session, int partId) throws JSONException {
        JSONArray ps = session.getJSONArray("parts");
        for (int i = 0; i < ps.length(); i++)
            if (ps.getJSONObject(i).getInt("part_id") == partId)
                return true;
        return false;
    }

    /**
     * Stores the course stamps or part actions the teacher sends: accepted when the part is of a
     * session the user teaches and, for a stamp, the person is one of its learners.
     */
    private synchronized JSONObject storeCourseRows(JSONObject user, JSONArray in, List<JSONObject> store, boolean stamps) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject r = in.getJSONObject(i);
            boolean accepted = false;
            for (JSONObject c : taughtSessions(user)) {
                if (!partOf(c, r.getInt("part_id")))
                    continue;
                JSONArray l = c.getJSONArray("learners");
                for (int j = 0; j < l.length() && !accepted; j++)
                    accepted = !stamps || (l.getJSONObject(j).getString("company_sbj_id").equals(r.getString("company_sbj_id"))
                            && l.getJSONObject(j).getString("subject_id").equals(r.getString("subject_id")));
            }
            if (accepted) {
                JSONObject row = new JSONObject(r.toString());
                if (stamps)
                    row.put("datetime", dayPart(r.getString("date")) + "T" + r.getString("time").substring(0, 5) + ":00").put("source", "1");
                store.removeIf(x -> x.optString("row_uid").equals(r.optString("row_uid")));
                store.add(row);
            }
            rows.put(new JSONObject().put("row_uid", r.getString("row_uid")).put("accepted", accepted));
        }
        return new JSONObject().put("rows", rows);
    }

    /** The user's lunch at the canteen on each day of the period (at most 62 days), with its dishes; past ones are consumed. */
    private JSONObject reservations(JSONObject user, LocalDate from, LocalDate to) throws JSONException {
        JSONObject c = site.getJSONObject("canteen");
        JSONArray menus = new JSONArray();
        JSONArray dishes = new JSONArray();
        for (LocalDate d = from; !d.isAfter(to) && !d.isAfter(from.plusDays(61)); d = d.plusDays(1)) {
            String code = user.getInt("user_id") + "-" + d;
            menus.put(new JSONObject().put("transactionCode", code).put("canteenCode", c.getString("canteenCode"))
                    .put("canteenDesc", c.getString("canteenDesc")).put("menuDate", d.toString())
                    .put("menuTime", c.getString("menuTime")).put("menuDesc", c.getString("menuDesc"))
                    .put("isConsumed", d.isBefore(LocalDate.now())));
            JSONArray offered = c.getJSONArray("dishes");
            for (int i = 0; i < offered.length(); i++) {
                JSONObject dish = new JSONObject(offered.getJSONObject(i).toString()).put("transactionCode", code);
                dish.put("dishQty", reservedDishes.getOrDefault(code, new JSONObject()).optInt(dish.getString("dishCode"), 0));
                JSONArray types = c.getJSONArray("types");
                for (int t = 0; t < types.length(); t++)
                    if (types.getJSONObject(t).getString("typeCode").equals(dish.getString("typeCode")))
                        dish.put("typeDesc", types.getJSONObject(t).getString("typeDesc"));
                dishes.put(dish);
            }
        }
        return new JSONObject().put("reservationsList", menus).put("dishesList", dishes);
    }

    /** Stores the dishes chosen for one of the user's coming lunches; another user's, a past day's or a dish not offered is refused. */
    private JSONObject storeReservation(JSONObject user, String code, JSONArray chosen) throws Failure, JSONException {
        String prefix = user.getInt("user_id") + "-";
        if (!code.startsWith(prefix) || date(code.substring(prefix.length())).isBefore(LocalDate.now()))
            throw new Failure(ERR_BAD_PARAMETER, "Logical", "no reservation " + code + " may be changed");
        JSONObject quantities = new JSONObject();
        JSONArray offered = site.getJSONObject("canteen").getJSONArray("dishes");
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < offered.length(); i++)
            codes.add(offered.getJSONObject(i).getString("dishCode"));
        for (int i = 0; i < chosen.length(); i++) {
            JSONObject dish = chosen.getJSONObject(i);
            if (!codes.contains(dish.getString("dishCode")) || dish.getInt("dishQty") < 0)
                throw new Failure(ERR_BAD_PARAMETER, "Logical", "dish " + dish.getString("dishCode") + " is not offered");
            quantities.put(dish.getString("dishCode"), dish.getInt("dishQty"));
        }
        reservedDishes.put(code, quantities);
        return new JSONObject().put("transactionCode", code).put("dishList", chosen);
    }

    private static JSONObject findEmployee(JSONArray emps, String companyId, String empId) throws JSONException {
        for (int i = 0; i < emps.length(); i++) {
            JSONObject e = emps.getJSONObject(i);
            if (e.getString("company_id").equals(companyId) && e.getString("emp_id").equals(empId))
                return e;
        }
        return null;
    }

    private JSONObject tokens(JSONObject user, Map<String, String> p) throws JSONException, Failure {
        JSONArray systems = new JSONObject(param(p, "pSYSTEMS")).getJSONArray("systems");
        JSONArray out = new JSONArray();
        for (int i = 0; i < systems.length(); i++) {
            CRC32 crc = new CRC32();
            crc.update((user.getString("user_name") + "|" + systems.getString(i) + "|" + param(p, "pTSSTART")).getBytes(StandardCharsets.UTF_8));
            out.put(new JSONObject().put("system_id", systems.getString(i)).put("token", Long.toHexString(crc.getValue())));
        }
        return new JSONObject().put("tokens", out);
    }

    // ---------------------------------------------------------------------------------------------
    // stamps sent by the app

    /** A sent stamp checked against the user's employees and stored; null with the reason when refused. */
    private String storeStamp(JSONObject user, JSONObject in, String type, String[] geofence) throws JSONException {
        JSONArray emps = employeesOf(user, true);
        String companyId = in.optString("idcompany");
        String empId = in.optString("idemploy");
        if (empId.isEmpty()) {
            // a stamp by subject: the user's own employee of that company
            JSONArray own = user.getJSONArray("employees");
            for (int i = 0; i < own.length(); i++)
                if (own.getJSONObject(i).getString("subject_id").equals(in.optString("idsubject"))) {
                    companyId = own.getJSONObject(i).getString("company_id");
                    empId = own.getJSONObject(i).getString("emp_id");
                }
        }
        JSONObject emp = findEmployee(emps, companyId, empId);
        if (emp == null)
            return "employee " + companyId + "/" + empId + " is not managed by " + user.getString("user_name");
        LocalDate day;
        try {
            day = LocalDate.parse(dayPart(in.optString("date")));
        } catch (DateTimeParseException e) {
            return "invalid date " + in.optString("date");
        }
        if (day.isBefore(LocalDate.parse(emp.getString("hire_date")))
                || (!emp.optString("resign_date").isEmpty() && day.isAfter(LocalDate.parse(emp.getString("resign_date")))))
            return "employee " + empId + " not hired on " + day;
        if (day.isAfter(LocalDate.now().plusDays(1)))
            return "stamp date " + day + " is in the future";
        String time = timePart(in.optString("time"));
        if (time == null)
            return "invalid time " + in.optString("time");
        geofence[0] = geofenceAt(companyId, in.opt("coordinates"));
        stamps.add(new JSONObject()
                .put("company_id", companyId)
                .put("employee_id", empId)
                .put("date", day.toString())
                .put("time", time)
                .put("direction", in.optString("direction"))
                .put("type", type)
                .put("origin", "1")
                .put("cause_id", in.optString("cause"))
                .put("geofence_id", geofence[0])
                .put("station_id", in.optString("idstation"))
                .put("datetime_validated", in.optBoolean("datetime_validated", true) ? "T" : "F")
                .put("row_id", in.optLong("row_id"))
                .put("user_name", user.getString("user_name")));
        return null;
    }

    private JSONObject sendStampsERM(JSONObject user, String payload) throws JSONException {
        JSONArray in = new JSONObject(payload).getJSONArray("stamps");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject st = in.getJSONObject(i);
            String[] geofence = {""};
            String refused = storeStamp(user, st, "09", geofence);
            JSONObject row = new JSONObject().put("row_id", st.getLong("row_id")).put("type", refused == null ? "09" : "88");
            if (!geofence[0].isEmpty())
                row.put("geofence_id", geofence[0]);
            rows.put(row);
        }
        return new JSONObject().put("rows", rows);
    }

    private JSONObject sendStampsGTL(JSONObject user, String payload) throws JSONException {
        JSONArray in = new JSONObject(payload).getJSONArray("stamps");
        JSONArray status = new JSONArray();
        JSONArray errors = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject st = minutesToTime(in.getJSONObject(i));
            String type = st.optBoolean("production") ? "22" : "09";
            String[] geofence = {""};
            String refused = storeStamp(user, st, type, geofence);
            if (refused != null) {
                type = "88";
                errors.put(new JSONObject().put("row_id", st.getLong("row_id")).put("message", refused).put("level", "E"));
            }
            status.put(new JSONObject().put("row_id", st.getLong("row_id"))
                    .put("antprec1", type.substring(0, 1)).put("antprec2", type.substring(1))
                    .put("angeoloc", geofence[0]));
        }
        return new JSONObject().put("rows_status", status).put("errors", errors);
    }

    private static final Pattern NUMBER = Pattern.compile("[-+]?\\d+(\\.\\d+)?");

    /**
     * The company geofence that holds the position, or "": a {"latitude", "longitude"} object
     * (999 = no position) or a text with the two numbers in any common notation.
     */
    private String geofenceAt(String companyId, Object coordinates) throws JSONException {
        double lat, lon;
        if (coordinates instanceof JSONObject) {
            lat = ((JSONObject) coordinates).optDouble("latitude", 999);
            lon = ((JSONObject) coordinates).optDouble("longitude", 999);
        } else {
            Matcher m = NUMBER.matcher(coordinates == null ? "" : coordinates.toString());
            if (!m.find())
                return "";
            lat = Double.parseDouble(m.group());
            if (!m.find())
                return "";
            lon = Double.parseDouble(m.group());
        }
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180)
            return "";
        JSONArray all = site.getJSONArray("geofences");
        for (int i = 0; i < all.length(); i++) {
            JSONObject g = all.getJSONObject(i);
            if (g.getString("company_id").equals(companyId)
                    && distanceMeters(lat, lon, g.getDouble("latitude"), g.getDouble("longitude")) <= g.getDouble("radius_m"))
                return g.getString("geofence_id");
        }
        return "";
    }

    static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000d;
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /**
     * A production stamp's time is given in minutes from the stamp date's midnight (negative: the day
     * before, over 1440: the day after); the stamp gets the date and time it stands for.
     */
    static JSONObject minutesToTime(JSONObject st) throws JSONException {
        String time = st.optString("time").trim();
        if (!time.matches("[-+]?\\d+"))
            return st;
        int minutes = Integer.parseInt(time);
        JSONObject out = new JSONObject(st.toString());
        try {
            LocalDate day = LocalDate.parse(dayPart(st.optString("date"))).plusDays(Math.floorDiv(minutes, 1440));
            out.put("date", day.toString());
        } catch (DateTimeParseException e) {
            return st;
        }
        int m = Math.floorMod(minutes, 1440);
        return out.put("time", String.format("%02d:%02d:00", m / 60, m % 60));
    }

    /** yyyy-MM-dd from a date or date-time text (also yyyyMMdd). */
    static String dayPart(String s) {
        s = s.trim();
        if (s.matches("\\d{8}.*"))
            return s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8);
        return s.length() >= 10 ? s.substring(0, 10) : s;
    }

    /** HH:mm:ss from a time or date-time text, or null. */
    static String timePart(String s) {
        Matcher m = Pattern.compile("(\\d{2}):?(\\d{2})(:?(\\d{2}))?").matcher(s.contains("T") ? s.substring(s.indexOf('T') + 1) : s);
        if (!m.find())
            return null;
        return m.group(1) + ":" + m.group(2) + ":" + (m.group(4) != null ? m.group(4) : "00");
    }

    private static LocalDate date(String s) throws Failure {
        try {
            return LocalDate.parse(dayPart(s));
        } catch (DateTimeParseException e) {
            throw new Failure(ERR_BAD_PARAMETER, "Logical", "invalid date " + s);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // envelope

    private static String param(Map<String, String> p, String name) throws Failure {
        String v = p.get(name);
        if (v == null)
            throw new Failure(ERR_BAD_PARAMETER, "Logical", "missing parameter " + name);
        return v;
    }

    private static JSONObject reply(int apiLevel, Object payload) throws JSONException {
        return new JSONObject().put("api_level", apiLevel).put("payload", payload);
    }

    /** A reply whose payload is left out when it matches the CRC the client already has. */
    private static JSONObject crcReply(Map<String, String> p, int apiLevel, Object payload) throws JSONException {
        CRC32 crc = new CRC32();
        crc.update(payload.toString().getBytes(StandardCharsets.UTF_8));
        long known;
        try {
            known = Long.parseLong(p.getOrDefault("pCRC", "0"));
        } catch (NumberFormatException e) {
            known = 0;
        }
        boolean changed = known != crc.getValue();
        return new JSONObject().put("api_level", apiLevel).put("crc", crc.getValue()).put("has_changes", changed)
                .put("payload", changed ? payload : "");
    }

    private static String envelope(JSONObject reply) throws JSONException {
        JSONObject env = new JSONObject()
                .put("result", "OK")
                .put("api_level", reply.optInt("api_level", 1))
                .put("error_code", 0)
                .put("error_type", "")
                .put("error_message", "")
                .put("crc", reply.optLong("crc", 0))
                .put("has_changes", reply.optBoolean("has_changes", true))
                .put("payload", reply.get("payload"));
        return page(env);
    }

    private static String failure(Failure f) {
        try {
            return page(new JSONObject()
                    .put("result", "KO")
                    .put("api_level", 1)
                    .put("error_code", f.code)
                    .put("error_type", f.type)
                    .put("error_message", String.valueOf(f.getMessage()))
                    .put("crc", 0)
                    .put("has_changes", false)
                    .put("payload", new JSONObject()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String page(JSONObject env) {
        // '>' only appears inside JSON strings, where \u003e stands for it, so "-->" cannot end the comment early
        String json = env.toString().replace(">", "\\u003e");
        return "<html><body>\n<!-- Function return value:" + json + "-->\n</body></html>\n";
    }

    static Map<String, String> form(InputStream in) throws IOException {
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> out = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static JSONObject read(File f) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }
}
