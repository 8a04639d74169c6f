#!/usr/bin/env python3
"""Stand-in for the Tubewell app's REST server, which can't be had here.

For tests and development only. Serves the contract of retrofit/ApiClient.kt
from memory: every start loads seed.json (next to this script, never written)
and whatever is posted is lost on exit.

    python3 stubs/api_server.py [port]    # 127.0.0.1, default port 8000
    app base URL: http://127.0.0.1:PORT/api/
"""
import json, os, re, secrets, sys, threading
from datetime import datetime, timezone
from email import policy
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json"), encoding="utf-8") as f:
    DB = json.load(f)
BY_ID = {k: {row["id"]: row for row in rows} for k, rows in DB.items()}

# list path -> (seed key, required query filter; also the parent key in the seed rows)
LISTS = {"division": ("divisions", None), "district": ("districts", "division_id"),
         "upazila": ("upazilas", "district_id"), "union": ("unions", "upazila_id"),
         "village": ("villages", "union_id"), "waterpoint": ("waterpoints", None),
         "ownership": ("ownerships", None), "arealand": ("arealands", None)}
PLACES = ("division", "district", "upazila", "union", "village")
REFS = {**{p: p + "s" for p in PLACES}, "arealand_type": "arealands",
        "ownership": "ownerships", "water_point_type": "waterpoints"}
INTS = ("creator", "division", "district", "upazila", "union", "postoffice", "village",
        "arealand_type", "ownership", "water_point_type", "installation_year", "subasst_engineer_name")
TEXTS = ("serial_number", "caretaker_name", "mobile_number", "father_name", "nid_no",
         "gps_reading_latitude", "gps_reading_longitude", "water_point_depth", "water_quality_iron",
         "water_quality_arsenic", "water_quality_chloride", "water_quality_ecoli",
         "water_quality_manganese", "installation_date", "platform_con_date", "contractors_name",
         "work_order_no", "work_order_date", "executive_engineer_name")
OPTIONAL = ("union", "village")
REQUIRED = [n for n in INTS + TEXTS if n not in OPTIONAL] + ["is_draft"]
EXTRAS = {"published": False, "status_code": 200, "message": "", "approve_site_list": "",
          "metarial_test_report": "", "bovelog_union": ""}

LOCK = threading.Lock()
TOKENS = {}   # token -> user id
RECORDS = {}  # record id -> {"owner", "photo" (media name or None), "rec"}
PHOTOS = {}   # media name -> (bytes, content type)


def now():
    return datetime.now(timezone.utc).isoformat(timespec="seconds")


def check(form, files=None):
    """Validate text parts (name -> str). Returns (values, is_draft) or raises ValueError."""
    missing = [n for n in REQUIRED if n not in form] + ([] if files is None or "tubewell_image" in files
                                                       else ["tubewell_image"])
    if missing:
        raise ValueError("missing part(s): " + ", ".join(missing))
    vals, bad = {n: form[n] for n in TEXTS}, []
    for n in INTS:
        v = form.get(n, "").strip()
        if n in OPTIONAL and not v:
            vals[n] = None
        elif re.fullmatch(r"-?\d+", v):
            vals[n] = int(v)
        else:
            bad.append(n)
    if bad:
        raise ValueError("not an integer: " + ", ".join(bad))
    unknown = [f"{n}={vals[n]}" for n, k in REFS.items() if vals[n] is not None and vals[n] not in BY_ID[k]]
    if unknown:
        raise ValueError("unknown id: " + ", ".join(unknown))
    draft = form["is_draft"].strip().lower()
    if draft not in ("true", "false"):
        raise ValueError("is_draft must be true or false")
    return vals, draft == "true"


def build(rid, vals, draft, post_time):
    rec = {n: vals[n] for n in ("creator",) + TEXTS + ("arealand_type", "ownership", "water_point_type",
                                                        "installation_year", "subasst_engineer_name")}
    for p in PLACES + ("postoffice",):
        rec["address_" + p] = vals[p] if vals[p] is not None else 0
    codes = [BY_ID[p + "s"][vals[p]][p + "_code"] for p in PLACES if vals[p] is not None]
    rec.update(EXTRAS, id=rid, is_draft=draft, go_code="-".join(codes + ["%04d" % rid]),
               uploaded_at=now(), post_time=post_time)
    return rec


for seed in DB["tubewells"]:
    form = {k: str(v).lower() if isinstance(v, bool) else str(v) for k, v in seed.items() if v is not None}
    v, d = check(form)
    RECORDS[seed["id"]] = {"owner": seed["owner"], "photo": None, "rec": build(seed["id"], v, d, now())}


def parse_multipart(ctype, body):
    """Returns (text parts: name -> str, file parts: name -> (filename, bytes, content type))."""
    msg = BytesParser(policy=policy.HTTP).parsebytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
    if not msg.is_multipart():
        raise ValueError("expected multipart/form-data")
    form, files = {}, {}
    for part in msg.iter_parts():
        name = part.get_param("name", header="content-disposition")
        data = part.get_payload(decode=True) or b""
        if name is None:
            continue
        if part.get_filename() is not None:
            files[name] = (part.get_filename(), data, part.get_content_type())
        else:
            form[name] = data.decode(part.get_content_charset() or "utf-8", "replace")
    return form, files


class Handler(BaseHTTPRequestHandler):
    server_version = "TubewellStub/1.0"

    def log_message(self, fmt, *args):
        pass

    def log_request(self, code="-", size="-"):
        sys.stderr.write(f"{self.command} {self.path} {code}\n")

    def reply(self, code, obj=None, data=None, ctype="application/json"):
        data = json.dumps(obj).encode() if data is None else data
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def read_body(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            data = b""
            while size := int(self.rfile.readline().split(b";")[0], 16):
                data += self.rfile.read(size)
                self.rfile.readline()
            while self.rfile.readline().strip():
                pass
            return data
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def do_GET(self):
        self.route()

    def do_POST(self):
        self.route()

    def do_PUT(self):
        self.route()

    def route(self):
        url = urlsplit(self.path)
        self.body = self.read_body() if self.command in ("POST", "PUT") else b""
        if self.command == "GET" and url.path.startswith("/media/"):
            photo = PHOTOS.get(url.path[7:])
            return self.reply(200, data=photo[0], ctype=photo[1]) if photo else self.reply(404, {"message": "No such file"})
        p = url.path[5:].strip("/") if url.path.startswith("/api/") else None
        m = re.fullmatch(r"v1/tubewell-update/(\d+)", p or "")
        routes = {"logout": "POST", "tubewell-list": "GET", "drafttubewell-list": "GET",
                  "v1/tubewell-create": "POST", "login": "POST", **{k: "GET" for k in LISTS}}
        if m:
            p = "v1/tubewell-update"
            routes[p] = "PUT"
        if p not in routes:
            return self.reply(404, {"message": "Not found"})
        if routes[p] != self.command:
            return self.reply(405, {"message": f"Method {self.command} not allowed"})
        if p in LISTS:
            return self.lists(p, parse_qs(url.query))
        if p == "login":
            return self.login()
        auth = self.headers.get("Authorization", "").split()
        user = TOKENS.get(auth[1]) if len(auth) == 2 and auth[0].lower() == "token" else None
        if user is None:
            return self.reply(401, {"message": "Invalid token."})
        if p == "logout":
            with LOCK:
                TOKENS.pop(auth[1], None)
            return self.reply(200, {"error": False, "message": "Logged out"})
        if p.endswith("tubewell-list"):
            return self.list_records(user, p.startswith("draft"))
        return self.save(user, int(m.group(1)) if m else None)

    def lists(self, name, query):
        key, parent = LISTS[name]
        rows = DB[key]
        if parent:
            value = query.get(parent, [""])[0]
            if not re.fullmatch(r"-?\d+", value.strip()):
                return self.reply(400, {"message": f"{parent} query parameter must be an integer"})
            rows = [r for r in rows if r[parent] == int(value)]
        self.reply(200, [{k: v for k, v in r.items() if k != parent} for r in rows])

    def login(self):
        try:
            body = json.loads(self.body or b"{}")
            email, password = str(body.get("email", "")).strip(), str(body.get("password", ""))
        except (ValueError, AttributeError):
            return self.reply(400, {"message": "Body must be a JSON object"})
        user = next((u for u in DB["users"] if u["email"].lower() == email.lower() and u["password"] == password), None)
        if user is None:
            return self.reply(400, {"message": "Invalid email or password"})
        token = secrets.token_hex(20)
        with LOCK:
            TOKENS[token] = user["id"]
        self.reply(200, {"user_id": user["id"], "email": user["email"], "token": token, "message": "Login successful"})

    def list_records(self, user, drafts_only):
        base = "http://" + (self.headers.get("Host") or "%s:%d" % self.server.server_address[:2])
        with LOCK:
            items = [r for _, r in sorted(RECORDS.items()) if r["owner"] == user and (r["rec"]["is_draft"] or not drafts_only)]
            out = [dict(r["rec"], tubewell_image=f"{base}/media/{r['photo']}" if r["photo"] else None) for r in items]
        self.reply(200, out)

    def save(self, user, rid):
        try:
            form, files = parse_multipart(self.headers.get("Content-Type", ""), self.body)
            if "tubewell_image" in form:
                raise ValueError("tubewell_image must be a file part with a filename")
            vals, draft = check(form, files)
        except ValueError as e:
            return self.reply(400, {"message": str(e)})
        filename, data, ctype = files["tubewell_image"]
        with LOCK:
            old = RECORDS.get(rid) if rid else None
            if rid and (old is None or old["owner"] != user):
                return self.reply(404, {"message": f"No water point {rid} for this user"})
            rid = rid or max(RECORDS, default=0) + 1
            photo = old["photo"] if old else None
            if data:
                ext = os.path.splitext(filename)[1].lower()
                if photo:
                    PHOTOS.pop(photo, None)
                photo = f"{rid}{ext if ext in ('.jpg', '.jpeg', '.png', '.webp', '.gif') else '.jpg'}"
                PHOTOS[photo] = (data, ctype if ctype.startswith("image/") else "image/jpeg")
            rec = build(rid, vals, draft, old["rec"]["post_time"] if old else now())
            RECORDS[rid] = {"owner": user, "photo": photo, "rec": rec}
        if old:
            return self.reply(200, {"status_code": 200, "message": "Water point updated", "id": rid})
        self.reply(201, {"status_code": 201, "message": "Draft saved" if draft else "Water point saved", "id": rid})


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8000
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print(f"serving on http://127.0.0.1:{port}/api/", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
