#!/usr/bin/env python3
"""Stand-in for the web server of the app's web pages (stub, not part of the app).

The app opens some pages in its web view (talnolor.WebViewScreen, de.talnolor.app.WebViewActivity)
or the browser: FAQ (config key URL_FAQ), privacy (string haf_privacy_link_url), support
(URL_SUPPORT, the app appends "&view=SIDEDRAWER"), imprint / app info (URL_INFO).
The real pages can't be had; this server answers GET and HEAD with the HTML files kept in
pages/ next to this script:
  /faq.html  /privacy.html  /support.html  /info.html   (any file in pages/, by name)
The query string is ignored for choosing the file; a page name without ".html" is tried with it.
Anything else is answered 404.

Usage: python3 web_server.py [--port 8091] [--host 127.0.0.1] [--pages DIR]
(the web ticket shop's pages: --port 8093 --pages stubs/ticketweb/pages)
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
    server_version = "TalnolorWebStub/1.0"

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
        sys.stderr.write("web-stub: " + (fmt % args) + "\n")


def main():
    global PAGES
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8091)
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--pages", default=PAGES)
    args = parser.parse_args()
    PAGES = os.path.abspath(args.pages)
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print("web stub serving %s on http://%s:%d/" % (PAGES, args.host, args.port), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
