#!/usr/bin/env python3
"""Stand-in, on this machine, for the app's web API server (api/test.php, method=...) and the video
search API (youtube/v3/search), for runs and tests.

Keeps users, pictures, online flags, favourites and uploads in stubs/run/api/. XMPP accounts and
presence come from the local prosody (mod_local_api on 127.0.0.1:15280), message counts from
prosody's archive in its SQLite database.
"""

import email.parser
import email.policy
import hashlib
import json
import os
import secrets
import sqlite3
import struct
import sys
import threading
import urllib.error
import urllib.parse
import urllib.request
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

STUBS = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RUN = os.path.join(STUBS, "run")
DATA_DIR = os.path.join(RUN, "api")
DATA_FILE = os.path.join(DATA_DIR, "data.json")
UPLOAD_DIR = os.path.join(DATA_DIR, "uploads")
ARCHIVE_DB = os.path.join(RUN, "prosody", "data", "prosody.sqlite")
VIDEOS_FILE = os.path.join(STUBS, "videos.json")
PROSODY_API = "http://127.0.0.1:15280/local_api"
XMPP_DOMAIN = "www.chatservice.example"
PORT = int(os.environ.get("STUBS_API_PORT", "18080"))

PICS = ["pic1", "pic2", "pic3", "pic4", "pic5", "pic6"]
PRESENCE_RANK = {"Online": 0, "Away": 1, "Do Not Disturb": 2}


class Store:
    def __init__(self, path):
        self.path = path
        self.lock = threading.RLock()
        self.data = {"next_id": 1, "users": {}, "favourites": {}, "uploads": {}}
        if os.path.exists(path):
            with open(path, encoding="utf-8") as f:
                self.data.update(json.load(f))

    def save(self):
        tmp = self.path + ".tmp"
        with open(tmp, "w", encoding="utf-8") as f:
            json.dump(self.data, f, indent=1, sort_keys=True)
        os.replace(tmp, self.path)

    @property
    def users(self):
        return self.data["users"]

    def find_user(self, user_id=None, email=None, fb_id=None):
        if user_id and user_id in self.users:
            return self.users[user_id]
        for u in self.users.values():
            if fb_id and u.get("user_fb_id") == fb_id:
                return u
        for u in self.users.values():
            if email and u.get("email_address", "").lower() == email.lower():
                return u
        return None


STORE = None


def public_user(u):
    keys = ["id", "user_fb_id", "name", "age", "gender", "email_address", "country", "city",
            "occupation", "birthdate", "current_pic"] + PICS
    out = {k: u.get(k, "") for k in keys}
    out["onlinestatus"] = u.get("onlinestatus", "true")
    out["isonline"] = out["onlinestatus"]
    return out


def favourite_list(user_id):
    ids = STORE.data["favourites"].get(user_id, [])
    return [{"user": public_user(STORE.users[i])} for i in ids if i in STORE.users]


def fail(message):
    return {"success": "false", "message": message}


def prosody_call(path, params=None, post=False):
    query = urllib.parse.urlencode(params or {})
    if post:
        req = urllib.request.Request(PROSODY_API + path, data=query.encode(), method="POST")
        req.add_header("Content-Type", "application/x-www-form-urlencoded")
    else:
        req = urllib.request.Request(PROSODY_API + path + ("?" + query if query else ""))
    try:
        with urllib.request.urlopen(req, timeout=10) as resp:
            return json.loads(resp.read().decode("utf-8"))
    except urllib.error.HTTPError as e:
        try:
            return json.loads(e.read().decode("utf-8"))
        except ValueError:
            return {"success": "false", "message": "XMPP server error %d" % e.code}


def local_part(jid):
    return (jid or "").strip().split("@")[0]


# ---- methods -------------------------------------------------------------------------------

def m_register(p, files):
    fb_id = p.get("userid", "").strip()
    email = p.get("email", "").strip()
    if not fb_id and not email:
        return fail("userid or email is required")
    with STORE.lock:
        user = STORE.find_user(email=email, fb_id=fb_id)
        message = "User updated"
        if user is None:
            new_id = str(STORE.data["next_id"])
            STORE.data["next_id"] += 1
            user = {"id": new_id, "current_pic": "", "onlinestatus": "true"}
            user.update({k: "" for k in PICS})
            STORE.users[new_id] = user
            message = "User registered"
        user.update({
            "user_fb_id": fb_id or user.get("user_fb_id", ""),
            "name": p.get("name", user.get("name", "")),
            "age": p.get("age", user.get("age", "")),
            "gender": p.get("gender", user.get("gender", "")),
            "email_address": email or user.get("email_address", ""),
            "country": p.get("country", user.get("country", "")),
            "city": p.get("city", user.get("city", "")),
            "occupation": p.get("occupation", user.get("occupation", "")),
            "access_tokan": p.get("token", user.get("access_tokan", "")),
            "birthdate": p.get("birthday", user.get("birthdate", "")),
        })
        STORE.save()
        out = public_user(user)
        out["access_tokan"] = user["access_tokan"]
    return {"success": "true", "message": message, "user": out}


def m_xmppregisteruser(p, files):
    name = p.get("user_name", "").strip()
    password = p.get("user_password", "")
    if not name or not password:
        return fail("user_name and user_password are required")
    try:
        answer = prosody_call("/register", {"user": name, "password": password}, post=True)
    except OSError as e:
        return fail("XMPP server unreachable: %s" % e)
    return {"success": answer.get("success", "false"), "message": answer.get("message", "")}


def m_getUserByIds(p, files):
    ids = [i.strip() for i in p.get("user_id", "").split(",") if i.strip()]
    if not ids:
        return fail("user_id is required")
    with STORE.lock:
        found = [public_user(STORE.users[i]) for i in ids if i in STORE.users]
    return {"success": "true", "user": found}


def m_getfavourite(p, files):
    uid = p.get("user_id", "").strip()
    with STORE.lock:
        if uid not in STORE.users:
            return fail("User not found")
        favs = favourite_list(uid)
    return {"success": "true", "message": "%d favourites" % len(favs), "favuserrlist": favs}


def change_favourite(p, add):
    uid = p.get("user_id", "").strip()
    fav = p.get("user_fav_id", "").strip()
    with STORE.lock:
        if uid not in STORE.users or fav not in STORE.users:
            return fail("User not found")
        favs = STORE.data["favourites"].setdefault(uid, [])
        if add:
            if fav in favs:
                message = "Already in favourites"
            else:
                favs.append(fav)
                message = "Added to favourites"
        else:
            if fav in favs:
                favs.remove(fav)
                message = "Removed from favourites"
            else:
                message = "Not in favourites"
        STORE.save()
        return {"success": "true", "message": message, "favuserrlist": favourite_list(uid)}


def m_addfavourite(p, files):
    return change_favourite(p, True)


def m_removefavourite(p, files):
    return change_favourite(p, False)


def m_updatefbprofilepic(p, files):
    with STORE.lock:
        user = STORE.find_user(user_id=p.get("user_id", "").strip(),
                               email=p.get("user_email", "").strip())
        if user is None:
            return fail("User not found")
        for key in ["current_pic"] + PICS:
            if key in p:
                user[key] = p[key]
        STORE.save()
        return {"success": "true", "message": "Profile picture updated", "user": public_user(user)}


def m_setonlinestatus(p, files):
    uid = p.get("userid", "").strip()
    status = p.get("status", "").strip().lower()
    with STORE.lock:
        user = STORE.users.get(uid)
        if user is None:
            return fail("User not found")
        user["onlinestatus"] = "true" if status in ("true", "1", "online") else "false"
        STORE.save()
        return {"success": "true", "message": "Status updated", "status": user["onlinestatus"]}


def m_getsessions(p, files):
    uid = p.get("uid", "").strip()
    try:
        answer = prosody_call("/sessions", {"user": uid} if uid else {})
    except OSError as e:
        return fail("XMPP server unreachable: %s" % e)
    if answer.get("success") != "true":
        return fail(answer.get("message", "XMPP server error"))
    sessions = answer.get("sessions") or []
    if isinstance(sessions, dict):
        sessions = list(sessions.values())
    best = {}
    for s in sessions:
        cur = best.get(s["username"])
        if cur is None or PRESENCE_RANK[s["presenceStatus"]] < PRESENCE_RANK[cur["presenceStatus"]]:
            best[s["username"]] = s
    if uid:
        message = {"session": best[uid]} if uid in best else {}
    else:
        message = {"session": sorted(best.values(), key=lambda s: s["username"])}
    return {"success": "true", "sessions": {"message": message}}


def m_message_count(p, files):
    u1, u2 = local_part(p.get("user1")), local_part(p.get("user2"))
    if not u1 or not u2:
        return fail("user1 and user2 are required")
    count = 0
    if os.path.exists(ARCHIVE_DB):
        db = sqlite3.connect("file:%s?mode=ro" % ARCHIVE_DB, uri=True, timeout=10)
        try:
            for owner, peer in ((u1, u2), (u2, u1)):
                row = db.execute(
                    'SELECT COUNT(*) FROM "prosodyarchive" WHERE "host"=? AND "user"=? '
                    'AND "store"=\'archive\' AND "with"=? AND "value" LIKE ?',
                    (XMPP_DOMAIN, owner, peer + "@" + XMPP_DOMAIN, "%<body%")).fetchone()
                count = max(count, row[0])
        except sqlite3.OperationalError:
            pass
        finally:
            db.close()
    return {"success": "true", "messageCount": count}


def sniff_type(head):
    if head.startswith(b"\x89PNG"):
        return "image/png"
    if head.startswith(b"\xff\xd8"):
        return "image/jpeg"
    if head[:6] in (b"GIF87a", b"GIF89a"):
        return "image/gif"
    if head.startswith(b"RIFF") and head[8:12] == b"WEBP":
        return "image/webp"
    return "application/octet-stream"


def m_upload(p, files):
    part = files.get("picture")
    if part is None:
        return fail("picture is required")
    filename, ctype, content = part
    token = secrets.token_hex(16)
    with open(os.path.join(UPLOAD_DIR, token), "wb") as f:
        f.write(content)
    if not ctype or "*" in ctype or ctype == "application/octet-stream":
        ctype = sniff_type(content[:16])
    with STORE.lock:
        STORE.data["uploads"][token] = {"name": filename or "", "content_type": ctype,
                                        "size": len(content)}
        STORE.save()
    return {"success": "true", "message": "File uploaded", "download_token": token}


METHODS = {name[2:]: fn for name, fn in globals().items() if name.startswith("m_")}


# ---- video search --------------------------------------------------------------------------

def load_videos():
    with open(VIDEOS_FILE, encoding="utf-8") as f:
        return json.load(f)


def video_search(q, base):
    if not q.get("key"):
        return 400, {"error": {"code": 400, "message": "key is required"}}
    channel = q.get("channelId", "")
    if not channel:
        return 400, {"error": {"code": 400, "message": "channelId is required"}}
    try:
        limit = max(0, min(50, int(q.get("maxResults", "5"))))
    except ValueError:
        return 400, {"error": {"code": 400, "message": "maxResults must be a number"}}
    data = load_videos()
    titles = {c["id"]: c["title"] for c in data["channels"]}
    videos = [v for v in data["videos"] if v["channelId"] == channel]
    if q.get("order", "relevance") == "date":
        videos.sort(key=lambda v: v["publishedAt"], reverse=True)
    items = []
    for v in videos[:limit]:
        items.append({
            "kind": "youtube#searchResult",
            "id": {"kind": "youtube#video", "videoId": v["videoId"]},
            "snippet": {
                "publishedAt": v["publishedAt"],
                "channelId": channel,
                "title": v["title"],
                "description": v.get("description", ""),
                "channelTitle": titles.get(channel, ""),
                "thumbnails": {"high": {"url": "%s/thumbnails/%s.png" % (base, v["videoId"]),
                                        "width": 480, "height": 360}},
            },
        })
    return 200, {"kind": "youtube#searchListResponse",
                 "pageInfo": {"totalResults": len(videos), "resultsPerPage": limit},
                 "items": items}


_thumbs = {}


def thumbnail(video_id, width=480, height=360):
    if video_id in _thumbs:
        return _thumbs[video_id]
    h = hashlib.sha1(video_id.encode()).digest()
    bg, fg = bytes(h[0:3]), bytes(255 - b // 3 for b in h[3:6])
    rows = []
    for y in range(height):
        row = bytearray(b"\x00")
        for x in range(width):
            dx, dy = x - width // 2, y - height // 2
            inside = -40 <= dx <= 50 and abs(dy) * 9 <= (50 - dx) * 5
            row += fg if inside else bg
        rows.append(bytes(row))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(
            ">I", zlib.crc32(kind + body) & 0xffffffff)

    png = (b"\x89PNG\r\n\x1a\n"
           + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
           + chunk(b"IDAT", zlib.compress(b"".join(rows), 9))
           + chunk(b"IEND", b""))
    _thumbs[video_id] = png
    return png


# ---- HTTP ----------------------------------------------------------------------------------

class Handler(BaseHTTPRequestHandler):
    server_version = "LocalApi/1"

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.log_date_time_string(), fmt % args))

    def send(self, code, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def read_params(self):
        url = urllib.parse.urlsplit(self.path)
        params = {k: v[-1] for k, v in urllib.parse.parse_qs(url.query, keep_blank_values=True).items()}
        files = {}
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        ctype = self.headers.get("Content-Type", "")
        if body and ctype.startswith("multipart/form-data"):
            msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + body)
            for part in msg.iter_parts():
                name = part.get_param("name", header="content-disposition")
                if not name:
                    continue
                content = part.get_payload(decode=True) or b""
                filename = part.get_filename()
                if filename is not None:
                    files[name] = (filename, part.get_content_type() if part.get("Content-Type") else "",
                                   content)
                else:
                    params[name] = content.decode(part.get_content_charset() or "utf-8", "replace")
        elif body:
            for k, v in urllib.parse.parse_qs(body.decode("utf-8", "replace"),
                                              keep_blank_values=True).items():
                params[k] = v[-1]
        return url.path, params, files

    def handle_request(self):
        try:
            path, params, files = self.read_params()
            if path.endswith("/test.php"):
                return self.api(params, files)
            if path.rstrip("/").endswith("/youtube/v3/search"):
                base = "http://" + (self.headers.get("Host") or "127.0.0.1:%d" % PORT)
                code, body = video_search(params, base)
                return self.send(code, body)
            if path.startswith("/thumbnails/") and path.endswith(".png"):
                video_id = path[len("/thumbnails/"):-4]
                if any(v["videoId"] == video_id for v in load_videos()["videos"]):
                    return self.send(200, thumbnail(video_id), "image/png")
            self.send(404, fail("Not found"))
        except Exception as e:  # noqa: BLE001
            self.log_error("error: %r", e)
            self.send(500, fail("Server error: %s" % e))

    def api(self, params, files):
        method = params.get("method", "")
        if method == "download":
            token = params.get("token", "")
            with STORE.lock:
                meta = STORE.data["uploads"].get(token)
            path = os.path.join(UPLOAD_DIR, token)
            if not meta or not token.isalnum() or not os.path.exists(path):
                return self.send(404, fail("File not found"))
            with open(path, "rb") as f:
                return self.send(200, f.read(), meta["content_type"])
        fn = METHODS.get(method)
        if fn is None:
            return self.send(200, fail("Unknown method: %s" % method))
        self.send(200, fn(params, files))

    do_GET = do_POST = do_HEAD = handle_request


def main():
    global STORE
    os.makedirs(UPLOAD_DIR, exist_ok=True)
    STORE = Store(DATA_FILE)
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    server.daemon_threads = True
    sys.stderr.write("web API on http://127.0.0.1:%d/api/test.php\n" % PORT)
    server.serve_forever()


if __name__ == "__main__":
    main()
