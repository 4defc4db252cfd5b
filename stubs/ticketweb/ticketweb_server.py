#!/usr/bin/env python3
"""Stand-in for the web ticket shop server (stub, not part of the app).

The app's web ticket shop (talnolor.TicketWebFragment, menu tag "webview_ticket_shop") opens the
shop page named by the config key TICKETING_WEB_SHOP_URL; the settings, profile and payments
screens open TICKETING_WEB_SETTING_URL, TICKETING_WEB_PROFILE_URL and TICKETING_WEB_PAYMENTS_URL.
The real shop can't be had; this server answers GET and HEAD with the HTML files kept in pages/
next to this script:
  /shop.html  /settings.html  /profile.html  /payments.html   (any file in pages/, by name)
The shop page talks to the app only through its JavaScript bridge "WebViewTicketing": it asks the
payment service "standin" (stubs/billing) whether it can pay and pays through it. That stand-in
answers unpaid, so no ticket is bought unless a test's own call set it to paid; then the page puts
the bought ticket into the app's ticket wallet (WebViewTicketing.setTicket).
The query string is ignored for choosing the file; a page name without ".html" is tried with it.
Anything else is answered 404.

Usage: python3 ticketweb_server.py [--port 8093] [--host 127.0.0.1]
Python 3 standard library only.
"""
import argparse
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, unquote

PAGES = os.path.join(os.path.dirname(os.path.abspath(__file__)), "pages")


def find_page(path):
    name = os.path.basename(unquote(urlsplit(path).path).rstrip("/")) or "index.html"
    for candidate in (name, name + ".html"):
        full = os.path.join(PAGES, candidate)
        if os.path.isfile(full):
            return full
    return None


class Handler(BaseHTTPRequestHandler):
    server_version = "TalnolorTicketWebStub/1.0"

    def _send(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def do_GET(self):
        page = find_page(self.path)
        if page is None:
            self._send(404, b"<html><body><h1>Not found</h1></body></html>", "text/html; charset=utf-8")
            return
        with open(page, "rb") as f:
            self._send(200, f.read(), "text/html; charset=utf-8")

    do_HEAD = do_GET
    do_POST = do_GET

    def log_message(self, fmt, *args):
        sys.stderr.write("ticketweb-stub: " + (fmt % args) + "\n")


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8093)
    parser.add_argument("--host", default="127.0.0.1")
    args = parser.parse_args()
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print("ticketweb stub serving %s on http://%s:%d/" % (PAGES, args.host, args.port), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
