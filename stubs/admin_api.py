#!/usr/bin/env python3
"""Stand-in for the app's server (admin/api.php and admin/get_promo.php on the project's own hosts).

    python3 stubs/admin_api.py PORT DATA.json

Serves 127.0.0.1:PORT (0 picks a free port; the first line printed is "listening PORT"), loads
announcement, manual_posts, manual, promo and complaints from DATA.json, keeps all state in memory
and prints one line per request. Answers are compact UTF-8 JSON: the app looks for "code":0.
Python 3 standard library only.
"""
import base64
import binascii
import datetime
import json
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

lock = threading.Lock()
state = {"uploads": {}, "pings": {}, "shares": {}}


def dumps(obj):
    return json.dumps(obj, ensure_ascii=False, separators=(",", ":"))


def now():
    return datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def fail(msg):
    return {"code": 1, "msg": msg}


def get_complaints(p):
    account, device = p.get("account", ""), p.get("device", "")
    mine = [c for c in state["complaints"]
            if (c.get("account") == account if account else c.get("device") == device)]
    mine.sort(key=lambda c: c["id"], reverse=True)
    return {"code": 0, "data": [{k: v for k, v in c.items() if k != "device"} for c in mine]}


def submit_complaint(p):
    account, description = p.get("account", "").strip(), p.get("description", "").strip()
    if not account or not description:
        return fail("请填写账号和问题描述")
    new_id = max([c["id"] for c in state["complaints"]], default=0) + 1
    state["complaints"].append({
        "id": new_id, "account": account, "description": description,
        "contact": p.get("contact", ""), "device": p.get("device", ""),
        "images": [u for u in p.get("images", "").split(",") if u],
        "status": 0, "reply": "", "created_at": now()})
    return {"code": 0, "data": {"id": new_id}}


def user_reply_complaint(p):
    message = p.get("message", "").strip()
    item = next((c for c in state["complaints"]
                 if str(c["id"]) == p.get("id") and c.get("account") == p.get("account")), None)
    if item is None or not message:
        return fail("投诉不存在或回复为空")
    item.setdefault("messages", []).append({"message": message, "created_at": now()})
    item["status"] = 0
    return {"code": 0}


def online_ping(p):
    today = datetime.date.today().isoformat()
    state["pings"][today] = state["pings"].get(today, 0) + 1
    return {"code": 0, "count": state["pings"][today]}


def upload_image(p, port):
    try:
        jpeg = base64.b64decode(p.get("image", ""), validate=True)
    except binascii.Error:
        jpeg = b""
    if not jpeg.startswith(b"\xff\xd8\xff"):
        return fail("不是JPEG图片")
    name = "%d.jpg" % (len(state["uploads"]) + 1)
    state["uploads"][name] = jpeg
    return {"code": 0, "url": "http://127.0.0.1:%d/uploads/%s" % (port, name)}


def share_stat(p):
    key = p.get("key", "")
    if not key:
        return fail("缺少key")
    state["shares"][key] = state["shares"].get(key, 0) + 1
    return {"code": 0, "count": state["shares"][key]}


def api(p, port):
    action = p.get("action", "")
    if action == "get_announcement":
        return {"code": 0, "data": state["announcement"]}
    if action == "get_manual_posts":
        return {"code": 0, "data": state["manual_posts"]}
    if action == "get_manual":
        return {"code": 0, "data": state["manual"]}
    if action == "upload_image":
        return upload_image(p, port)
    handler = {"get_complaints": get_complaints, "submit_complaint": submit_complaint,
               "user_reply_complaint": user_reply_complaint, "online_ping": online_ping,
               "share_stat": share_stat}.get(action)
    return handler(p) if handler else fail("unknown action")


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.answer({})

    def do_POST(self):
        n = int(self.headers.get("Content-Length") or 0)
        self.answer(parse_qs(self.rfile.read(n).decode("utf-8"), keep_blank_values=True))

    def answer(self, form):
        url = urlsplit(self.path)
        p = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        p.update({k: v[0] for k, v in form.items()})
        with lock:
            if url.path.startswith("/uploads/"):
                jpeg = state["uploads"].get(url.path[len("/uploads/"):])
                if jpeg is None:
                    return self.send(404, b"", "text/plain")
                return self.send(200, jpeg, "image/jpeg")
            if url.path == "/admin/get_promo.php":
                body = {"code": 0, "data": state["promo"]}
            elif url.path == "/admin/api.php":
                body = api(p, self.server.server_port)
            else:
                return self.send(404, b"", "text/plain")
        self.send(200, dumps(body).encode("utf-8"), "application/json; charset=utf-8")

    def send(self, status, body, ctype):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        print(fmt % args, flush=True)


def main():
    port, path = int(sys.argv[1]), sys.argv[2]
    with open(path, encoding="utf-8") as f:
        data = json.load(f)
    for key, empty in (("announcement", {}), ("manual_posts", []), ("manual", ""),
                       ("promo", []), ("complaints", [])):
        state[key] = data.get(key, empty)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("listening", server.server_port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
