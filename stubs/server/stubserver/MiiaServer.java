/*
 * Stand-in for the app's own HTTP backend (the server R.string.URL_BASE names), which can't be had.
 * A small working replacement on com.sun.net.httpserver and Gson: it listens on 127.0.0.1 at the
 * port of URL_BASE (read from src/main/res/values/strings.xml), answers one endpoint per command
 * the app sends (the paths are the COM_* strings there), keeps its state in memory and starts from
 * stubs/server/data.json. Paths are relative to the project root, the working directory.
 * Start: mvn -q -B compile exec:java -Dexec.mainClass=stubserver.MiiaServer
 * Tests: MiiaServer.start() / MiiaServer.stop().
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class MiiaServer {
  static final String STRINGS = "src/main/res/values/strings.xml", DATA = "stubs/server/data.json";
  static final int IMG_W = 320, IMG_H = 160;
  /** Commands answered without a token; 12 and 14 bind to the token's user when one is sent. */
  static final Set<String> OPEN = new HashSet<>(Arrays.asList("COM_LOGIN", "COM_CHECK_UPDATE",
      "COM_VERIFY_MOBILE", "COM_REGISTER", "COM_CONFIRM_SMS_VERIFICATION"));
  static final Random RND = new Random();
  static final Map<String, Function<Req, Reply>> API = new HashMap<>();

  private static HttpServer server;
  static String origin, prefix;
  static int port;
  static Map<String, String> paths;
  static JsonObject cfg, pages;
  static JsonArray categories, tariffs, promos;
  static List<JsonObject> places, offers, visits;
  static List<JsonElement> installLogs;
  static List<User> users;
  static Map<String, User> tokens;
  static Map<String, Pending> pending;
  static Map<String, byte[]> images;

  static class User {
    String phone, email, password, publicId, netUser, netPass, pushToken, tariffTo, provider, language, device;
    int partner, credit, tariff;
    boolean voucher, tariffInput, tariffSkipped;
    JsonObject info;
    Set<Integer> offerSubs = new HashSet<>(), placeSubs = new HashSet<>();
    Set<Integer> given = new HashSet<>();
    Set<String> codes = new HashSet<>();
  }

  static class Pending {
    String phone;
    int code;
    boolean confirmed;
    User user;
    long time;
  }

  static class Req {
    String com, token;
    List<String> args;
    JsonElement body;
    JsonObject b;
    User u;
  }

  static class Reply {
    int status;
    String type;
    byte[] data;

    Reply(int status, String type, byte[] data) {
      this.status = status;
      this.type = type;
      this.data = data;
    }
  }

  public static void main(String[] args) throws InterruptedException {
    start();
    if (server == null) return;
    System.out.println("MiiaServer at " + origin + prefix + " (Ctrl-C stops it)");
    Thread.currentThread().join();
  }

  /** Starts the server once; a second call, or a server already on the port, leaves things be. */
  public static synchronized void start() {
    if (server != null) return;
    try {
      load();
      HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
      s.createContext("/", MiiaServer::handle);
      s.start();
      server = s;
    } catch (BindException e) {
      System.out.println("Port " + port + " is taken; using the server already running there");
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public static synchronized void stop() {
    if (server != null) server.stop(0);
    server = null;
  }

  /** For tests: the SMS code last sent to a phone (calling code and number as digits), or -1. */
  public static synchronized int smsCode(String phone) {
    Pending p = pending == null ? null : pending.get(phone);
    return p == null ? -1 : p.code;
  }

  /** For tests: the profile data (33) the server keeps for a phone, or null. */
  public static synchronized String profileData(String phone) {
    User u = byPhone(phone);
    return u == null || u.info == null ? null : u.info.toString();
  }

  /**
   * Each call builds all state afresh from data.json. Accounts, tokens, promo-code uses and added
   * offers are kept only in memory and are lost on stop and start, whereas the app's real server
   * keeps them.
   */
  static void load() throws IOException {
    String xml = new String(Files.readAllBytes(Paths.get(STRINGS)), UTF_8);
    Matcher m = Pattern.compile("<string name=\"(URL_BASE|COM_\\w+)\">([^<]*)</string>").matcher(xml);
    String base = null;
    paths = new HashMap<>();
    while (m.find()) {
      if (m.group(1).equals("URL_BASE")) base = m.group(2);
      else if (!m.group(2).contains(":")) paths.put(m.group(1), m.group(2));
    }
    URI uri = URI.create(base);
    port = uri.getPort();
    prefix = uri.getPath();
    origin = uri.getScheme() + "://" + uri.getHost() + ":" + port;

    JsonObject d = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(DATA)), UTF_8)).getAsJsonObject();
    cfg = d.getAsJsonObject("config");
    categories = d.getAsJsonArray("categories");
    tariffs = d.getAsJsonArray("tariffs");
    promos = d.getAsJsonArray("promo_codes");
    places = objects(d.getAsJsonArray("places"));
    offers = objects(d.getAsJsonArray("offers"));
    for (JsonObject o : offers) {
      if (!o.has("imgWidth")) o.addProperty("imgWidth", IMG_W);
      if (!o.has("imgHeight")) o.addProperty("imgHeight", IMG_H);
    }
    // HTML pages get ids unique over all content types, in file order.
    pages = new JsonObject();
    int id = 0;
    for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("pages").entrySet()) {
      JsonArray a = new JsonArray();
      for (JsonObject p : objects(e.getValue().getAsJsonArray()))
        a.add(obj("id", ++id, "content_type", e.getKey(), "title", str(p, "title"), "text", str(p, "text")));
      pages.add(e.getKey(), a);
    }
    users = new ArrayList<>();
    for (JsonObject o : objects(d.getAsJsonArray("users"))) {
      User u = newUser(str(o, "phone"));
      u.email = str(o, "email");
      u.password = str(o, "password");
      u.partner = integer(o, "partner");
      u.credit = integer(o, "credit");
      u.info = o.getAsJsonObject("info");
    }
    tokens = new HashMap<>();
    pending = new LinkedHashMap<>();
    visits = new ArrayList<>();
    installLogs = new ArrayList<>();
    images = new HashMap<>();
  }

  static synchronized void handle(HttpExchange x) throws IOException {
    Reply rep;
    try {
      String path = x.getRequestURI().getPath();
      String body = new String(x.getRequestBody().readAllBytes(), UTF_8);
      rep = path.startsWith(prefix) ? api(path.substring(prefix.length()), body, x.getRequestHeaders().getFirst("X-Auth-Token"))
          : page(path);
    } catch (RuntimeException e) {
      e.printStackTrace();
      rep = err(500, String.valueOf(e));
    }
    System.out.println(x.getRequestMethod() + " " + x.getRequestURI() + " -> " + rep.status);
    x.getResponseHeaders().set("Content-Type", rep.type);
    x.sendResponseHeaders(rep.status, rep.data.length == 0 ? -1 : rep.data.length);
    x.getResponseBody().write(rep.data);
    x.close();
  }

  /** Finds the command whose path is the longest that starts rest; what follows are its arguments. */
  static Reply api(String rest, String text, String token) {
    String com = null, best = "";
    for (Map.Entry<String, String> e : paths.entrySet()) {
      String v = e.getValue();
      if (v.length() > best.length() && rest.startsWith(v)
          && (rest.length() == v.length() || v.endsWith("/") || rest.charAt(v.length()) == '/')) {
        com = e.getKey();
        best = v;
      }
    }
    Function<Req, Reply> h = com == null ? null : API.get(com);
    if (h == null) return err(404, "Unknown command " + rest);
    Req r = new Req();
    r.com = com;
    r.args = Arrays.stream(rest.substring(best.length()).split("/")).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    r.body = text.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(text);
    r.b = r.body.isJsonObject() ? r.body.getAsJsonObject() : new JsonObject();
    r.token = token;
    r.u = token == null ? null : tokens.get(token);
    // 400 is what the app's default branch takes as "log in again".
    if (r.u == null && !OPEN.contains(com)) return err(400, "Unknown token, please log in again");
    return h.apply(r);
  }

  /** GET pages: offer images, an offer's web page and the lost-password page. */
  static Reply page(String path) {
    if (path.startsWith("/img/")) {
      String n = path.substring(5);
      byte[] img = images.get(n);
      if (img == null && offers.stream().anyMatch(o -> n.equals(str(o, "img")))) images.put(n, img = png(n));
      if (img != null) return new Reply(200, n.endsWith(".png") ? "image/png" : "image/jpeg", img);
    } else if (path.startsWith("/offer/")) {
      JsonObject o = offerById(number(path.substring(7)));
      if (o != null) return html(str(o, "name"), str(o, "desc"));
    } else if (path.endsWith("/lost_password")) {
      return html("Lost password", "miia signs you in with your phone number: enter it in the app and type the code"
          + " from the SMS. No password is needed.");
    }
    return new Reply(404, "text/plain; charset=utf-8", "Not found".getBytes(UTF_8));
  }

  static Reply html(String title, String text) {
    String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
        + title + "</h1><p>" + text + "</p></body></html>";
    return new Reply(200, "text/html; charset=utf-8", s.getBytes(UTF_8));
  }

  /** A solid placeholder picture, its colour taken from the name. */
  static byte[] png(String name) {
    BufferedImage bi = new BufferedImage(IMG_W, IMG_H, BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics g = bi.getGraphics();
    g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.55f, 0.85f));
    g.fillRect(0, 0, IMG_W, IMG_H);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      ImageIO.write(bi, "png", out);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return out.toByteArray();
  }

  static {
    // --- accounts and verification ---
    API.put("COM_CHECK_UPDATE", r -> {
      String latest = str(cfg.getAsJsonObject("latest_version"), or(str(r.b, "platform"), "android"));
      return ok(obj("update", older(str(r.b, "version"), latest)));
    });
    API.put("COM_VERIFY_MOBILE", r -> {
      String phone = phone(str(r.b, "prefix"), str(r.b, "number"));
      if (phone == null) return err(400, "Invalid phone number");
      Pending p = new Pending();
      p.phone = phone;
      p.code = 1000 + RND.nextInt(9000);
      p.user = r.u;
      p.time = System.currentTimeMillis();
      pending.remove(phone);
      pending.put(phone, p);
      // The code only goes to standard output and no SMS is sent, whereas the app's backend texts
      // it to the phone. A person reads it here, and tests take it from smsCode.
      System.out.println("SMS to +" + phone + ": your miia code is " + p.code);
      // A phone verified before may log in with the code at once; a new one gets it by SMS only.
      boolean known = byPhone(phone) != null;
      return ok(obj("code", known ? p.code : 200, "continue", known));
    });
    API.put("COM_CONFIRM_SMS_VERIFICATION", r -> {
      Pending found = null;
      for (Pending p : pending.values()) {
        if (r.u != null ? p.user == r.u || p.phone.equals(r.u.phone)
            : p.user == null && System.currentTimeMillis() - p.time < 600000) found = p;
      }
      if (found == null) return err(400, "No verification is waiting, ask for a new code");
      found.confirmed = true;
      return ok(new JsonObject());
    });
    API.put("COM_LOGIN", r -> {
      User u;
      String email = str(r.b, "email");
      if (email != null) {
        u = users.stream().filter(x -> email.equalsIgnoreCase(x.email)).findFirst().orElse(null);
        if (u == null || !Objects.equals(u.password, str(r.b, "password"))) return err(403, "Wrong e-mail or password");
        // The app signs in by phone: the e-mail only finds the account, whose phone is then checked.
        return json(403, obj("code", 403, "error", "Verify your phone number", "token", token(u)));
      } else {
        String phone = phone(str(r.b, "prefix"), str(r.b, "number"));
        Pending p = phone == null ? null : pending.get(phone);
        User known = byPhone(phone);
        if (p == null || !String.valueOf(p.code).equals(str(r.b, "code")) || !(p.confirmed || known != null))
          return err(403, "Wrong or unconfirmed code");
        pending.remove(phone);
        u = known != null ? known : p.user != null ? p.user : newUser(null);
        u.phone = phone;
      }
      u.language = str(r.b, "language");
      u.device = str(r.b, "device_uuid");
      return ok(obj("code", 200, "token", token(u), "is_partner", u.partner, "public_id", u.publicId,
          "rights", obj("add_offer", u.partner, "frame_text", u.partner),
          "voucher_screen", u.info == null && !u.voucher && !active(u),
          "voucher_screen_can_skip", cfg.get("voucher_screen_can_skip").getAsBoolean(),
          "marketing_screen", u.info == null));
    });
    API.put("COM_REGISTER", r -> {
      String email = str(r.b, "email");
      if (email == null || str(r.b, "password") == null) return err(400, "E-mail and password are needed");
      if (users.stream().anyMatch(x -> email.equalsIgnoreCase(x.email))) return err(400, "This e-mail is registered");
      User u = newUser(null);
      u.email = email;
      u.password = str(r.b, "password");
      return json(201, obj("token", token(u)));
    });
    API.put("COM_LOGOUT", r -> {
      tokens.remove(r.token);
      return ok(new JsonObject());
    });
    API.put("COM_ADITIONAL_INFORMATION", r -> {
      r.u.info = r.b;
      return ok(new JsonObject());
    });
    API.put("COM_GET_PUSH_NOTIFICATION", r -> {
      if (str(r.b, "push_token") == null) return err(422, "push_token is missing");
      r.u.pushToken = str(r.b, "push_token");
      return ok(obj("code", 200));
    });

    // --- promo codes, tariffs and credit ---
    API.put("COM_ENTER_PROMO_CODE", r -> {
      String e = redeem(r.u, str(r.b, "promo_code"));
      return e != null ? err(400, e) : ok(obj("code", 200, "continue", true));
    });
    API.put("COM_TARIFF_ENTER_INPUT", r -> {
      if (r.b.has("skipped") && r.b.get("skipped").getAsBoolean()) {
        r.u.tariffSkipped = true;
        return ok(obj("code", 200, "message_title", "Skipped", "message", "You can enter it later in Settings.", "continue", true));
      }
      String code = str(r.b, "promo_code"), text = str(r.b, "tarif_text");
      if (code != null && !code.trim().isEmpty()) {
        String e = redeem(r.u, code);
        if (e != null) return json(400, obj("code", 400, "error", e, "message_title", "Invalid code", "message", e, "continue", false));
      }
      if (text != null && !text.trim().isEmpty()) r.u.provider = text.trim();
      r.u.tariffInput = true;
      return ok(obj("code", 200, "message_title", "Thank you", "message",
          active(r.u) ? "Your tariff is active until " + r.u.tariffTo + "." : "We have saved your provider.", "continue", true));
    });
    API.put("COM_CHECK_TARIFF", r -> {
      JsonObject s = cfg.getAsJsonObject("tariff_screen").deepCopy();
      s.addProperty("show", !r.u.tariffInput && !r.u.tariffSkipped && !active(r.u));
      return ok(s);
    });
    API.put("COM_GET_TARIFF", r -> {
      JsonArray a = new JsonArray();
      for (JsonObject t : objects(tariffs)) {
        boolean act = active(r.u) && r.u.tariff == integer(t, "id");
        a.add(obj("title", str(t, "title"), "price", str(t, "price"), "text", str(t, "text"), "active", act,
            "active_to", act ? r.u.tariffTo : "", "active_button", !act && t.get("promo").getAsBoolean()));
      }
      return ok(a);
    });
    API.put("COM_GET_CURRENT_CREDIT", r -> ok(obj("credit", r.u.credit)));

    // --- network profiles ---
    API.put("COM_GET_NETWORK_PROFILE", r -> ok(obj("data", profile(r.u))));
    API.put("COM_GET_ANDROID_PROFILE", r -> {
      JsonObject p = placeById(number(str(r.b, "place_id")));
      if (p == null) return err(400, "Unknown place");
      if (integer(p, "is_miia") == 1) return ok(obj("data", profile(r.u)));
      String pw = or(str(p, "password"), "");
      return ok(obj("data", obj("ssid", str(p, "ssid"), "password", pw, "encoding", pw.isEmpty() ? 0 : 4, "priority", 1)));
    });
    API.put("COM_INSTALL_PROFILE_LOG", r -> {
      JsonArray a = r.body.isJsonArray() ? r.body.getAsJsonArray() : new JsonArray();
      for (JsonObject o : objects(a)) {
        o.addProperty("user", r.u.publicId);
        o.addProperty("time", now());
        installLogs.add(o);
      }
      return ok(obj("code", 200, "count", a.size()));
    });

    // --- places ---
    API.put("COM_PLACES_AUTO", r -> {
      String since = or(str(r.b, "last_update"), "false");
      boolean all = !since.matches("\\d{4}-\\d{2}-\\d{2}");
      JsonArray a = new JsonArray();
      for (JsonObject p : places) {
        if (all ? p.has("deleted") : str(p, "updated").compareTo(since) < 0) continue;
        JsonObject o = pick(p, "id", "name", "address", "is_miia", "ssid", "password", "lat", "lon", "desc", "can_connect", "deleted");
        o.addProperty("distance", 0);
        a.add(o);
      }
      JsonObject net = profile(r.u);
      return ok(arr(a, obj("status", obj("count", a.size()),
          "device", obj("profile_login", str(net, "user"), "profile_password", str(net, "password")))));
    });
    API.put("COM_ADD_WIFI_AP", r -> {
      String name = str(r.b, "name"), ssid = str(r.b, "ssid");
      if (name == null || name.trim().isEmpty() || ssid == null || ssid.trim().isEmpty())
        return err(422, "Name and SSID are needed");
      boolean own = r.b.has("ap_owner") && r.b.get("ap_owner").getAsBoolean();
      places.add(obj("id", nextId(places), "name", name, "address", "", "desc", "", "lat", num(r.b, "gps_lat"),
          "lon", num(r.b, "gps_lon"), "is_miia", 0, "can_connect", 1, "ssid", ssid, "password", or(str(r.b, "password"), ""),
          "email", str(r.b, "email"), "phone", str(r.b, "phone"), "updated", LocalDate.now().toString(),
          "owner", own ? r.u.publicId : null));
      return ok(obj("code", 200));
    });
    API.put("COM_GET_AP_OFFER", r -> {
      JsonArray a = new JsonArray();
      for (JsonObject p : places)
        if (!p.has("deleted") && owns(r.u, p)) a.add(pick(p, "id", "name"));
      return ok(a);
    });
    API.put("COM_GET_DETAIL_POINT", r -> {
      JsonObject p = placeById(argId(r));
      if (p == null) return err(404, "Unknown place");
      JsonObject o = pick(p, "id", "name", "address", "desc", "lat", "lon", "is_miia", "can_connect", "ssid");
      o.addProperty("subscribed", r.u.placeSubs.contains(integer(p, "id")) ? 1 : 0);
      return ok(o);
    });
    API.put("COM_GET_PLACE_SUBSTRICPTION", r -> placeById(argId(r)) == null ? err(404, "Unknown place") : toggle(r.u.placeSubs, argId(r)));
    API.put("COM_VISIT_PLACE", r -> {
      if (placeById(argId(r)) == null) return err(404, "Unknown place");
      visits.add(obj("user", r.u.publicId, "place", argId(r), "ssid", str(r.b, "currentSSID"), "time", now()));
      return ok(obj("status", "ok"));
    });
    API.put("COM_GET_WIFI_MAP_POINTS", r -> {
      double lat = num(r.b, "lat"), lon = num(r.b, "lon"), km = num(r.b, "distance");
      JsonArray a = new JsonArray();
      for (JsonObject p : places)
        if (!p.has("deleted") && dist(p, lat, lon) <= km * 1000) a.add(pick(p, "id", "lat", "lon", "is_miia"));
      return ok(a);
    });
    API.put("COM_GET_WIFI_LIST_POINTS", r -> {
      JsonObject o = offerById(integer(r.b, "offer_id"));
      if (o == null) return err(404, "Unknown offer");
      double lat = num(r.b, "lat"), lon = num(r.b, "lon");
      List<JsonObject> ps = places.stream().filter(p -> !p.has("deleted") && ints(o, "places").contains(integer(p, "id")))
          .sorted(Comparator.comparingDouble(p -> dist(p, lat, lon))).collect(Collectors.toList());
      int size = integer(cfg, "page_size"), page = Math.max(1, integer(r.b, "page")), from = Math.min((page - 1) * size, ps.size()),
          to = Math.min(from + size, ps.size());
      JsonArray a = new JsonArray();
      for (JsonObject p : ps.subList(from, to)) {
        JsonObject j = pick(p, "id", "name", "address", "is_miia");
        j.addProperty("distance", Math.round(dist(p, lat, lon)));
        a.add(j);
      }
      return ok(arr(a, obj("status", obj("current_page", page, "next_page", to < ps.size()))));
    });

    // --- offers ---
    API.put("COM_OFFERS_COLLECTION", r -> list(r, feed(false)));
    API.put("COM_GET_PLACE_OFFER", r -> list(r, feed(false).stream()
        .filter(o -> ints(o, "places").contains(integer(r.b, "place_id"))).collect(Collectors.toList())));
    // Each on-request offer is given to a user once.
    API.put("COM_GET_SPECIAL_OFFER", r -> {
      List<JsonObject> l = feed(true).stream().filter(o -> !r.u.given.contains(integer(o, "id"))
          && (!r.b.has("place_id") || ints(o, "places").contains(integer(r.b, "place_id")))).collect(Collectors.toList());
      l.forEach(o -> r.u.given.add(integer(o, "id")));
      return list(r, l);
    });
    API.put("COM_GET_FILTERED_OFFERS", r -> {
      List<Integer> scope = ints(r.b, "filter_scope");
      double lim = num(r.b, "filter_distance"), lat = num(r.b, "currentLat"), lon = num(r.b, "currentLon");
      return list(r, feed(false).stream().filter(o -> "offer".equals(str(o, "type"))
          && (scope.isEmpty() || ints(o, "categories").stream().anyMatch(scope::contains))
          && (lim <= 0 || lat == 0 && lon == 0 || places.stream().anyMatch(p ->
              !p.has("deleted") && ints(o, "places").contains(integer(p, "id")) && dist(p, lat, lon) <= lim)))
          .collect(Collectors.toList()));
    });
    API.put("COM_OFFER_DETAIL", r -> {
      JsonObject o = offerById(argId(r));
      return o == null ? err(404, "Unknown offer") : ok(offer(r.u, o));
    });
    API.put("COM_GET_OFFER_SUBSTRICPTION", r -> offerById(argId(r)) == null ? err(404, "Unknown offer") : toggle(r.u.offerSubs, argId(r)));
    API.put("COM_GET_CATEGORIES", r -> ok(categories));
    API.put("COM_ADD_OFFER", MiiaServer::addOffer);

    // --- HTML pages: the body's content_type, else the command's own ---
    for (String t : new String[]{"FAQ", "GUIDE", "CONTACTS", "EULA"}) {
      API.put("COM_GET_HTML_CONTENT_" + t, r -> {
        JsonElement a = pages.get(or(str(r.b, "content_type"), t.toLowerCase()));
        return ok(a == null ? new JsonArray() : a);
      });
    }
  }

  /** 36: "prepare" estimates the audience and price; "save" also stores the offer and takes the credit. */
  static Reply addOffer(Req r) {
    JsonObject b = r.b;
    String sex = str(b, "sex");
    int zip = integer(b, "zip_code");
    int reach = (int) users.stream().filter(x -> x.info == null || !(("m".equals(sex) && "female".equals(str(x.info, "sex")))
        || ("f".equals(sex) && "male".equals(str(x.info, "sex")))
        || (zip != 0 && str(x.info, "zip_code") != null && !String.valueOf(zip).equals(str(x.info, "zip_code"))))).count();
    List<Integer> week = ints(b, "days_in_week");
    int days = 0;
    try {
      LocalDate end = LocalDate.parse(str(b, "date_to").substring(0, 10));
      for (LocalDate d = LocalDate.parse(str(b, "date_from").substring(0, 10)); !d.isAfter(end) && days < 3660; d = d.plusDays(1))
        if (week.isEmpty() || week.contains(d.getDayOfWeek().getValue())) days++;
    } catch (RuntimeException e) {
      days = 1;
    }
    int want = integer(b, "offers_count"), count = want > 0 ? Math.min(want, reach) : reach;
    int price = count * integer(cfg, "offer_unit_price");
    JsonObject res = obj("status", "prepared", "delivery_count", count, "delivery_users", reach,
        "delivery_users_daily", (int) Math.ceil(reach / (double) Math.max(1, days)), "delivery_price", price,
        "delivery_text", count + " deliveries to " + reach + " users over " + days + " days");
    if (!"save".equals(str(b, "type"))) return ok(res);
    if (r.u.partner != 1) return err(400, "This account cannot add offers");
    if (r.u.credit < price) return err(400, "Not enough credit");
    int id = nextId(offers), w = IMG_W, h = IMG_H;
    String img = "offer" + id + ".png";
    if (str(b, "offer_image") != null) {
      byte[] bytes = Base64.getMimeDecoder().decode(str(b, "offer_image"));
      images.put(img = "offer" + id + ".jpg", bytes);
      try {
        BufferedImage bi = ImageIO.read(new ByteArrayInputStream(bytes));
        if (bi != null) {
          w = bi.getWidth();
          h = bi.getHeight();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    offers.add(obj("id", id, "type", "offer", "name", str(b, "name"), "desc", str(b, "desc"), "text", str(b, "desc"),
        "frameText", str(b, "frameText"), "img", img, "imgWidth", w, "imgHeight", h, "linkURL", str(b, "linkURL"),
        "date_from", date(str(b, "date_from")), "date_to", date(str(b, "date_to")), "categories", b.get("categories"),
        "places", b.get("aps"), "special", integer(b, "delivery_on_request") == 1, "owner", r.u.publicId));
    r.u.credit -= price;
    res.addProperty("status", "ok");
    return ok(res);
  }

  /** Checks a promo code and applies it (a tariff for some days, or credit); returns the error or null. */
  static String redeem(User u, String code) {
    String c = code == null ? "" : code.replaceAll("\\s", "");
    JsonObject p = objects(promos).stream().filter(x -> str(x, "code").equalsIgnoreCase(c)).findFirst().orElse(null);
    if (p == null) return "Unknown promo code";
    if (u.codes.contains(str(p, "code"))) return "You have used this code already";
    if (integer(p, "uses") <= 0) return "This code has been used up";
    if (p.has("expires") && str(p, "expires").compareTo(LocalDate.now().toString()) < 0) return "This code has expired";
    if (p.has("tariff")) {
      u.tariff = integer(p, "tariff");
      u.tariffTo = LocalDate.now().plusDays(integer(p, "days")).toString();
    }
    u.credit += integer(p, "credit");
    p.addProperty("uses", integer(p, "uses") - 1);
    u.codes.add(str(p, "code"));
    u.voucher = true;
    return null;
  }

  static boolean active(User u) {
    return u.tariff != 0 && u.tariffTo != null && u.tariffTo.compareTo(LocalDate.now().toString()) >= 0;
  }

  /** The user's own miia network login, made once. */
  static JsonObject profile(User u) {
    if (u.netUser == null) {
      u.netUser = u.publicId.toLowerCase() + "@miia";
      u.netPass = Long.toString(1000000000000L + (RND.nextLong() & 0xffffffffffL), 36);
    }
    return obj("ssid", str(cfg.getAsJsonObject("network"), "ssid"), "user", u.netUser, "password", u.netPass,
        "encoding", integer(cfg.getAsJsonObject("network"), "encoding"), "priority", 1);
  }

  static Reply toggle(Set<Integer> subs, int id) {
    boolean on = subs.add(id) || !subs.remove(id);
    return ok(obj("status", on ? "subscribed" : "unsubscribed"));
  }

  /** Offers valid now; the "special" ones are only given on request (34). */
  static List<JsonObject> feed(boolean special) {
    String now = now();
    return offers.stream().filter(o -> (o.has("special") && o.get("special").getAsBoolean()) == special
        && (str(o, "date_from") == null || str(o, "date_from").compareTo(now) <= 0)
        && (str(o, "date_to") == null || str(o, "date_to").compareTo(now) >= 0)).collect(Collectors.toList());
  }

  /** One page of offers as the tasks read it: [[offers], {"status":{count,current_page,next_page}}]. */
  static Reply list(Req r, List<JsonObject> l) {
    int page = integer(r.b, "page"), size = integer(cfg, "page_size");
    int from = Math.min((Math.max(page, 1) - 1) * size, l.size()), to = Math.min(from + size, l.size());
    JsonArray a = new JsonArray();
    for (JsonObject o : l.subList(from, to)) a.add(offer(r.u, o));
    return ok(arr(a, obj("status", obj("count", l.size(), "current_page", page, "next_page", to < l.size()))));
  }

  static JsonObject offer(User u, JsonObject o) {
    JsonObject j = pick(o, "id", "type", "name", "desc", "frameText", "text", "imgWidth", "imgHeight", "date_from", "date_to");
    String link = origin + "/offer/" + str(o, "id");
    List<Integer> cats = ints(o, "categories");
    return merge(j, obj("imageURL", origin + "/img/" + str(o, "img"), "linkURL", or(str(o, "linkURL"), link), "shareLink", link,
        "subscribed", u.offerSubs.contains(integer(o, "id")) ? 1 : 0, "position", offers.indexOf(o),
        "category", cats.isEmpty() ? null : String.valueOf(cats.get(0))));
  }

  // --- small helpers ---

  static User newUser(String phone) {
    User u = new User();
    u.phone = phone;
    u.publicId = "M" + (1001 + users.size());
    users.add(u);
    return u;
  }

  static User byPhone(String phone) {
    return phone == null ? null : users.stream().filter(x -> phone.equals(x.phone)).findFirst().orElse(null);
  }

  static boolean owns(User u, JsonObject p) {
    return u.publicId.equals(str(p, "owner")) || (u.phone != null && u.phone.equals(str(p, "owner")));
  }

  static String token(User u) {
    String t = UUID.randomUUID().toString();
    tokens.put(t, u);
    return t;
  }

  /** Prefix digits plus the number's digits without leading zeros, or null when too short. */
  static String phone(String prefix, String number) {
    String p = prefix == null ? "" : prefix.replaceAll("\\D", ""), n = number == null ? "" : number.replaceAll("\\D", "").replaceFirst("^0+", "");
    return p.isEmpty() || n.length() < 6 ? null : p + n;
  }

  static boolean older(String version, String latest) {
    if (version == null || latest == null) return false;
    String[] a = version.split("\\."), b = latest.split("\\.");
    for (int i = 0; i < Math.max(a.length, b.length); i++) {
      int x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
      if (x < 0 || y < 0) return false;
      if (x != y) return x < y;
    }
    return false;
  }

  /** "yyyy-MM-dd kk:mm" (kk may be 24) to "yyyy-MM-dd HH:mm:ss". */
  static String date(String s) {
    if (s == null || s.length() < 10) return null;
    String t = s.length() >= 16 ? s.substring(11, 16) : "00:00";
    return s.substring(0, 10) + " " + (t.startsWith("24") ? "23:59:59" : t + ":00");
  }

  static String now() {
    return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
  }

  static double dist(JsonObject p, double lat, double lon) {
    double la = Math.toRadians(num(p, "lat")), lb = Math.toRadians(lat), dl = Math.toRadians(lon - num(p, "lon"));
    double h = Math.pow(Math.sin((lb - la) / 2), 2) + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(dl / 2), 2);
    return 2 * 6371000 * Math.asin(Math.sqrt(h));
  }

  static JsonObject placeById(int id) {
    return places.stream().filter(p -> integer(p, "id") == id && !p.has("deleted")).findFirst().orElse(null);
  }

  static JsonObject offerById(int id) {
    return offers.stream().filter(o -> integer(o, "id") == id).findFirst().orElse(null);
  }

  static int nextId(List<JsonObject> l) {
    return l.stream().mapToInt(o -> integer(o, "id")).max().orElse(0) + 1;
  }

  static int argId(Req r) {
    return r.args.isEmpty() ? -1 : number(r.args.get(0));
  }

  static int number(String s) {
    try {
      return Integer.parseInt(s.trim());
    } catch (RuntimeException e) {
      return -1;
    }
  }

  static List<JsonObject> objects(JsonArray a) {
    List<JsonObject> l = new ArrayList<>();
    for (JsonElement e : a) if (e.isJsonObject()) l.add(e.getAsJsonObject());
    return l;
  }

  static String str(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? null : e.getAsString();
  }

  static String or(String s, String dflt) {
    return s == null ? dflt : s;
  }

  static double num(JsonObject o, String k) {
    JsonElement e = o.get(k);
    return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
  }

  static int integer(JsonObject o, String k) {
    JsonElement e = o.get(k);
    return e == null || e.isJsonNull() ? 0 : e.getAsInt();
  }

  static List<Integer> ints(JsonObject o, String k) {
    List<Integer> l = new ArrayList<>();
    JsonElement e = o.get(k);
    if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) l.add(x.getAsInt());
    return l;
  }

  static JsonObject pick(JsonObject src, String... keys) {
    JsonObject o = new JsonObject();
    for (String k : keys) if (src.has(k) && !src.get(k).isJsonNull()) o.add(k, src.get(k));
    return o;
  }

  static JsonObject merge(JsonObject a, JsonObject b) {
    for (Map.Entry<String, JsonElement> e : b.entrySet()) a.add(e.getKey(), e.getValue());
    return a;
  }

  /** A JSON object from key, value pairs; null values are left out. */
  static JsonObject obj(Object... kv) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < kv.length; i += 2) {
      Object v = kv[i + 1];
      String k = (String) kv[i];
      if (v instanceof JsonElement) o.add(k, (JsonElement) v);
      else if (v instanceof Number) o.addProperty(k, (Number) v);
      else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
      else if (v != null) o.addProperty(k, v.toString());
    }
    return o;
  }

  static JsonArray arr(JsonElement... items) {
    JsonArray a = new JsonArray();
    for (JsonElement e : items) a.add(e);
    return a;
  }

  static Reply ok(JsonElement e) {
    return json(200, e);
  }

  static Reply json(int status, JsonElement e) {
    return new Reply(status, "application/json; charset=utf-8", e.toString().getBytes(UTF_8));
  }

  static Reply err(int status, String msg) {
    return json(status, obj("code", status, "error", msg));
  }
}
