#!/usr/bin/env python3
"""Stand-in for the app's RSS feed server (stub, not part of the app).

Serves, on this machine, the files kept next to this script:
  /channels.json   the channel list the app reads from RSS_CHANNEL_LIST_URL
                   ({"channels": [{"id", "url", "title", "isSubscribable", "isAutoDisplay",
                   "isAutoSubscribed", "customImageUrl"}]}, see talnolor.RssChannelParser)
  /channels.xml    the same list as <channels><channel .../></channels> (talnolor.ChannelCollector)
  /feeds/NAME      the RSS 2.0 files in feeds/
  /pages/NAME      the web pages in pages/ (what's new, tutorial: WHATS_NEW_URL, TUTORIAL_URL)
A channel "url" that starts with "/" is answered as an absolute URL on the host the request came
to, so the list works whatever address the app uses. GET and POST are answered alike (the app
fetches the channel list with POST).

Usage: python3 rss_server.py [--port 8090] [--host 127.0.0.1]
Python 3 standard library only.
"""
import argparse
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit
from xml.sax.saxutils import quoteattr

ROOT = os.path.dirname(os.path.abspath(__file__))
FEEDS = os.path.join(ROOT, "feeds")


def load_channels(base):
    with open(os.path.join(ROOT, "channels.json"), encoding="utf-8") as f:
        data = json.load(f)
    for channel in data.get("channels", []):
        for key in ("url", "customImageUrl"):
            value = channel.get(key)
            if isinstance(value, str) and value.startswith("/"):
                channel[key] = base + value
    return data


def channels_xml(data):
    lines = ['<?xml version="1.0" encoding="UTF-8"?>', "<channels>"]
    for channel in data.get("channels", []):
        attrs = " ".join(
            "%s=%s" % (k, quoteattr(str(v).lower() if isinstance(v, bool) else str(v)))
            for k, v in channel.items() if v is not None)
        lines.append("  <channel %s/>" % attrs)
    lines.append("</channels>")
    return "\n".join(lines).encode("utf-8")


class Handler(BaseHTTPRequestHandler):
    server_version = "TalnolorRssStub/1.0"

    def _send(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def _answer(self):
        length = int(self.headers.get("Content-Length") or 0)
        if length:
            self.rfile.read(length)
        path = urlsplit(self.path).path
        base = "http://" + (self.headers.get("Host") or "%s:%d" % self.server.server_address[:2])
        if path in ("/channels.json", "/channels"):
            body = json.dumps(load_channels(base), indent=2).encode("utf-8")
            return self._send(200, body, "application/json; charset=utf-8")
        if path == "/channels.xml":
            return self._send(200, channels_xml(load_channels(base)), "application/xml; charset=utf-8")
        if path.startswith("/pages/"):
            name = os.path.basename(path)
            file = os.path.join(ROOT, "pages", name)
            if name and os.path.isfile(file):
                with open(file, "rb") as f:
                    return self._send(200, f.read(), "text/html; charset=utf-8")
        if path.startswith("/feeds/"):
            name = os.path.basename(path)
            file = os.path.join(FEEDS, name)
            if name and os.path.isfile(file):
                with open(file, "rb") as f:
                    return self._send(200, f.read(), "application/rss+xml; charset=utf-8")
        self._send(404, b"not found\n", "text/plain")

    do_GET = _answer
    do_POST = _answer
    do_HEAD = _answer

    def log_message(self, fmt, *args):
        sys.stderr.write("rss-stub: %s\n" % (fmt % args))


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--port", type=int, default=8090)
    args = parser.parse_args()
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    sys.stderr.write("rss-stub: serving %s on http://%s:%d/channels.json\n" % (ROOT, args.host, args.port))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
