#!/usr/bin/env python3
"""Stand-in for the app's web service, which cannot be had here.

A small HTTP server that answers every call of com.bravemex.vala.util.App with JSON computed from
an SQLite database. The database is seeded from seed.json beside this file at start, and writes
(mark read, accept or deny a request, set the current venue, read a conversation) change later
answers. Media pictures are the PNG files in media/.

Usage: server.py PORT   (0 takes a free port; the first line printed is the port in use)
"""
import json
import math
import os
import sqlite3
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
PAGE = 10
SCHEMA = """
create table users (id integer primary key, user_name text, nickname text, password text,
  message_notf_app integer, profile_media text);
create table media (key text primary key, category text, full text);
create table venues (id integer primary key, name text, password text, creator_id integer,
  lat real, lon real, radius_m real, welcome_media text, splash_media text);
create table favorites (user_id integer, venue_id integer);
create table visits (user_id integer, venue_id integer, ts integer);
create table channels (id integer primary key, name text, venue_id integer, creator_id integer,
  password text, private integer, url text, social integer, donate integer, bg_media text,
  private_message text);
create table follows (user_id integer, channel_id integer, unread integer);
create table requests (id integer primary key, channel_id integer, user_id integer, status integer);
create table notifications (id integer primary key, user_id integer, type text, message text,
  ts integer, conversation_id integer, channel_id integer, request_id integer);
create table conversations (id integer primary key, channel_id integer, owner_id integer,
  private integer, description text, media text, unread integer);
create table messages (id integer primary key, conversation_id integer, user_id integer,
  text text, ts integer);
"""


def open_db():
    db = sqlite3.connect(":memory:", check_same_thread=False)
    db.row_factory = sqlite3.Row
    db.executescript(SCHEMA)
    with open(os.path.join(HERE, "seed.json")) as f:
        seed = json.load(f)
    now = int(time.time())
    for table, rows in seed.items():
        for row in rows:
            # Times in the seed are ages in seconds, so the data stays as old as it was written.
            if "age" in row:
                row["ts"] = now - row.pop("age")
            cols = ", ".join(row)
            db.execute(f"insert into {table} ({cols}) values ({', '.join('?' * len(row))})",
                       list(row.values()))
    return db


DB = open_db()
LOCK = threading.Lock()


def q(sql, *args):
    return DB.execute(sql, args).fetchall()


def one(sql, *args):
    rows = q(sql, *args)
    return rows[0] if rows else None


def media(key):
    row = one("select * from media where key = ?", key)
    return row and {"keyname": row["key"], "category": row["category"], "fullLocal": row["full"]}


def distance_m(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = (math.sin((p2 - p1) / 2) ** 2
         + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2)
    return 6371000 * 2 * math.asin(math.sqrt(a))


def nickname(user_id):
    row = one("select nickname from users where id = ?", user_id)
    return row["nickname"] if row else ""


def venue(v):
    return {"venueId": v["id"], "name": v["name"], "passwordProtected": bool(v["password"]),
            "createUserId": v["creator_id"], "createUserNickname": nickname(v["creator_id"]),
            "welcomeScreen": media(v["welcome_media"]), "splashMedia": media(v["splash_media"])}


def channel(c, user_id):
    v = one("select * from venues where id = ?", c["venue_id"])
    f = one("select unread from follows where user_id = ? and channel_id = ?", user_id, c["id"])
    return {"channelId": c["id"], "name": c["name"], "venueName": v["name"],
            "channelVenueId": v["id"], "channelVenuePasswordProtected": bool(v["password"]),
            "creatorUserVenueName": nickname(v["creator_id"]), "createdUserIdVenue": v["creator_id"],
            "createdUserId": c["creator_id"], "createNickname": nickname(c["creator_id"]),
            "passwordProtected": bool(c["password"]), "privateChannel": bool(c["private"]),
            "url": c["url"], "socialStream": bool(c["social"]), "donate": bool(c["donate"]),
            "privateMessage": c["private_message"] or "", "channelBgHome": media(c["bg_media"]),
            "followNotificationCount": f["unread"] if f else 0}


def notification(n, now):
    r = one("select status from requests where id = ?", n["request_id"])
    return {"message": n["message"], "notifyType": n["type"], "timestamp": n["ts"],
            "ageInSec": now - n["ts"], "conversationId": n["conversation_id"] or 0,
            "channelId": n["channel_id"] or 0, "channelRequestId": n["request_id"] or 0,
            "channelAccessStatus": r["status"] if r else 0}


def by_distance(rows, a):
    lat, lon = float(a.get("lat", 0)), float(a.get("lon", 0))
    return sorted(rows, key=lambda v: distance_m(lat, lon, v["lat"], v["lon"]))


def follow_counts(user_id):
    row = one("select coalesce(sum(case when c.creator_id = f.user_id then f.unread end), 0) mine,"
              " coalesce(sum(case when c.creator_id != f.user_id then f.unread end), 0) subs"
              " from follows f join channels c on c.id = f.channel_id where f.user_id = ?", user_id)
    return row["mine"], row["subs"]


def unread(user_id, private):
    return one("select coalesce(sum(unread), 0) n from conversations where owner_id = ? and private = ?",
               user_id, private)["n"]


def decide(a, status, kind):
    """Accepts (2) or rejects (3) a pending request on a channel the caller owns, and tells the requester."""
    r = one("select r.*, c.name from requests r join channels c on c.id = r.channel_id"
            " where r.id = ? and c.creator_id = ? and r.status = 1", int(a["requestId"]), int(a["userId"]))
    if not r:
        return {"ok": False}
    DB.execute("update requests set status = ? where id = ?", (status, r["id"]))
    if status == 2:
        DB.execute("insert into follows values (?, ?, 0)", (r["user_id"], r["channel_id"]))
    word = "accepted" if status == 2 else "rejected"
    DB.execute("insert into notifications (user_id, type, message, ts, channel_id) values (?, ?, ?, ?, ?)",
               (r["user_id"], kind, f"{nickname(int(a['userId']))} {word} your request to join {r['name']}",
                int(time.time()), r["channel_id"]))
    return {"ok": True}


def login(a):
    u = one("select * from users where user_name = ? and password = ?", a.get("userName", ""),
            a.get("password", ""))
    return u and {"userId": u["id"], "userName": u["user_name"], "nickname": u["nickname"]}


def set_current_venue(a):
    uid, vid = int(a["userId"]), int(a["venueId"])
    if not one("select id from venues where id = ?", vid):
        return {"ok": False}
    # One second past the newest visit keeps the order strict within the same second.
    ts = max(int(time.time()), one("select coalesce(max(ts), 0) + 1 n from visits where user_id = ?", uid)["n"])
    DB.execute("delete from visits where user_id = ? and venue_id = ?", (uid, vid))
    DB.execute("insert into visits values (?, ?, ?)", (uid, vid, ts))
    return {"ok": True}


def notifications(a):
    uid, ts, now = int(a["userId"]), int(a.get("ts", 0)), int(time.time())
    rows = q("select * from notifications where user_id = ? and (? = 0 or ts < ?)"
             " order by ts desc, id desc limit ?", uid, ts, ts, PAGE)
    return [notification(n, now) for n in rows]


def messages(a):
    cid, uid = int(a["conversationId"]), int(a["userId"])
    DB.execute("update conversations set unread = 0 where id = ? and owner_id = ?", (cid, uid))
    return [{"messageId": m["id"], "text": m["text"], "nickname": nickname(m["user_id"])}
            for m in q("select * from messages where conversation_id = ? and ts > ?"
                       " and (? is null or id > ?) and (? is null or id <= ?) order by ts",
                       cid, int(a.get("ts", 0)), a.get("fromId"), a.get("fromId"),
                       a.get("toId"), a.get("toId"))]


def conversation(a):
    c = one("select c.*, ch.name channel_name, ch.venue_id, u.profile_media from conversations c"
            " join channels ch on ch.id = c.channel_id join users u on u.id = c.owner_id"
            " where c.id = ?", int(a["conversationId"]))
    return c and {"conversationId": c["id"], "channelId": c["channel_id"], "channelName": c["channel_name"],
                  "venueId": c["venue_id"], "description": c["description"], "media": media(c["media"]),
                  "profileMedia": media(c["profile_media"])}


def mark_read(a):
    cur = DB.execute("update follows set unread = 0 where user_id = ? and channel_id = ?",
                     (int(a["userId"]), int(a["channelId"])))
    return {"ok": cur.rowcount > 0}


def channel_info(a):
    c = one("select * from channels where id = ?", int(a["channelId"]))
    return c and channel(c, int(a.get("userId", 0)))


def mark_all_read(a):
    DB.execute("update follows set unread = 0 where user_id = ?", (int(a["userId"]),))
    return {"ok": True}


def password_ok(table, key, a):
    row = one(f"select password from {table} where id = ?", int(a[key]))
    return {"ok": bool(row and row["password"] and row["password"] == a.get("password"))}


def search_channels(a):
    rows = q("select c.*, v.lat, v.lon from channels c join venues v on v.id = c.venue_id"
             " where c.name like ? order by c.name", f"%{a.get('keyword', '')}%")
    return [channel(c, int(a.get("userId", 0))) for c in by_distance(rows, a)]


def nearby(a):
    lat, lon, radius_m = float(a["lat"]), float(a["lon"]), float(a["radius"]) * 1000
    rows = [v for v in by_distance(q("select * from venues"), a)
            if a.get("nearby") != "true" or distance_m(lat, lon, v["lat"], v["lon"]) <= radius_m]
    return [venue(v) for v in rows[:int(a["limit"])]]


def badges(a):
    uid = int(a["userId"])
    return {"count": unread(uid, 1) + unread(uid, 0) + sum(follow_counts(uid))}


CALLS = {
    "login": login,
    "userInfo": lambda a: {"messageNotfApp": bool(one(
        "select message_notf_app from users where id = ?", int(a["userId"]))["message_notf_app"])},
    "notifications": notifications,
    "acceptRequest": lambda a: decide(a, 2, "myinbox_ch_accept"),
    "denyRequest": lambda a: decide(a, 3, "myinbox_ch_reject"),
    "channel": channel_info,
    "markRead": mark_read,
    "markAllRead": mark_all_read,
    "myChannels": lambda a: [channel(c, int(a["userId"])) for c in q(
        "select * from channels where creator_id = ? order by id", int(a["userId"]))],
    "subscribedChannels": lambda a: [channel(c, int(a["userId"])) for c in q(
        "select c.* from channels c join follows f on f.channel_id = c.id"
        " where f.user_id = ? and c.creator_id != ? order by c.id", int(a["userId"]), int(a["userId"]))],
    "followCounts": lambda a: dict(zip(("myChannels", "subscriptions"), follow_counts(int(a["userId"])))),
    "setCurrentVenue": set_current_venue,
    "favorites": lambda a: [venue(v) for v in q(
        "select v.* from venues v join favorites f on f.venue_id = v.id where f.user_id = ? order by v.id",
        int(a["userId"]))],
    "recent": lambda a: [venue(v) for v in q(
        "select v.* from venues v join visits s on s.venue_id = v.id where s.user_id = ? order by s.ts desc",
        int(a["userId"]))],
    "searchVenues": lambda a: [venue(v) for v in by_distance(q(
        "select * from venues where name like ? order by name", f"%{a.get('keyword', '')}%"), a)],
    "searchChannels": search_channels,
    "venues": nearby,
    "popular": lambda a: [venue(v) for v in q(
        "select v.* from venues v join visits s on s.venue_id = v.id group by v.id"
        " order by count(distinct s.user_id) desc, v.id")],
    "checkVenue": lambda a: [venue(v) for v in by_distance(q("select * from venues"), a)
                             if distance_m(float(a["lat"]), float(a["lon"]), v["lat"], v["lon"]) <= v["radius_m"]],
    "conversation": conversation,
    "messages": messages,
    "inboxCount": lambda a: {"count": unread(int(a["userId"]), 1)},
    "postCount": lambda a: {"count": unread(int(a["userId"]), 0)},
    "badges": badges,
    "verifyVenue": lambda a: password_ok("venues", "venueId", a),
    "verifyChannel": lambda a: password_ok("channels", "channelId", a),
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        name, args = url.path.strip("/"), {k: v[0] for k, v in parse_qs(url.query).items()}
        if name == "media":
            path = os.path.join(HERE, "media", os.path.basename(args.get("key", "")) + ".png")
            return self.reply(200, open(path, "rb").read(), "image/png") if os.path.isfile(path) \
                else self.reply(404, b"{}")
        if name not in CALLS:
            return self.reply(404, b'{"error": "no such call"}')
        try:
            with LOCK, DB:
                result = CALLS[name](args)
        except (KeyError, ValueError) as e:
            return self.reply(400, json.dumps({"error": f"bad argument {e}"}).encode())
        if result is None:
            return self.reply(404, b'{"error": "not found"}')
        self.reply(200, json.dumps(result).encode())

    def reply(self, code, body, kind="application/json"):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
