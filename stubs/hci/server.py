#!/usr/bin/env python3
"""Stand-in for the timetable server (HCI JSON interface) the app asks for everything.

The real server can't be had. This one answers the HCI request frame the app sends
(HCIRequest with svcReqL: one frame per service request, each with meth and req) with an
HCIResult (svcResL: one frame per request frame, each with meth, err and res). Every answer is
computed from the request and the small timetable in timetable.json next to this file:
location match by name or id, search by name, locations near a position, departure and arrival boards,
earliest-arrival connections with changes (connection scan), journey details, journey match,
vehicle positions, line details, reconstruction of connections, server info, tariffs,
sharing texts and push subscriptions (kept in memory).

Start:  python3 stubs/hci/server.py --port 8089 [--data stubs/hci/timetable.json]
The request is read from a POST body, or from the URL where the client appends the JSON
(everything from the first '{').  Python 3 standard library only.
"""

import argparse
import base64
import datetime
import hashlib
import json
import math
import os
import re
import threading
import unicodedata
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote

CHANGE_MIN = 2          # minutes needed to change between two vehicles at one stop
WALK_M_PER_MIN = 80     # walking speed
ACCESS_RADIUS_M = 1200  # stops reachable on foot from an address or position
DAY = 1440


# ----------------------------------------------------------------------------- helpers

def norm(text):
    """Lower case without accents, so 'universitat' finds 'Universität'."""
    text = (text or '').replace('ß', 'ss')
    text = unicodedata.normalize('NFKD', text)
    return ''.join(c for c in text if not unicodedata.combining(c)).lower()


def words(text):
    return [w for w in re.split(r'[^0-9a-z]+', norm(text)) if w]


def dist_m(x1, y1, x2, y2):
    """Distance in metres between two E6 coordinates (x longitude, y latitude)."""
    lat = math.radians((y1 + y2) / 2e6)
    dx = (x2 - x1) / 1e6 * 111320.0 * math.cos(lat)
    dy = (y2 - y1) / 1e6 * 110540.0
    return math.hypot(dx, dy)


def walk_min(meters):
    return max(1, int(math.ceil(meters / WALK_M_PER_MIN)))


def hci_time(minutes):
    """Minutes after midnight of the service day as HCI time: HHMMSS, with a day prefix past midnight."""
    days, rest = divmod(int(minutes), DAY)
    text = '%02d%02d00' % divmod(rest, 60)
    return ('%02d' % days + text) if days else text


def hci_duration(minutes):
    return '%02d%02d00' % divmod(int(minutes), 60)


def parse_time(text, default=0):
    """HCI time (HHMMSS or DDHHMMSS, also HHMM) to minutes."""
    if not text:
        return default
    text = re.sub(r'\D', '', str(text))
    days = 0
    if len(text) == 8:
        days, text = int(text[:2]), text[2:]
    if len(text) == 4:
        text += '00'
    if len(text) != 6:
        return default
    return days * DAY + int(text[:2]) * 60 + int(text[2:4])


def parse_date(text):
    try:
        return datetime.datetime.strptime(str(text)[:8], '%Y%m%d').date()
    except (TypeError, ValueError):
        return datetime.date.today()


def fmt_date(day):
    return day.strftime('%Y%m%d')


def now_local():
    return datetime.datetime.now()


class HciError(Exception):
    """Ends one service frame with the given HCIServiceError."""

    def __init__(self, err, text=''):
        super().__init__(text or err)
        self.err = err
        self.text = text or err


# ----------------------------------------------------------------------------- timetable

class Trip:
    def __init__(self, line, product_index, direction, start, times, days):
        self.line = line
        self.prodx = product_index
        self.direction = direction
        self.start = start                    # minutes of the first departure
        self.times = times                    # [(stop id, arr, dep)] in minutes of the service day
        self.days = days                      # 'Mo..Su' as 7 chars of 0/1
        self.dir_txt = None

    def key(self):
        return '%s|%d|%04d' % (self.line['lineId'], self.direction, self.start // 60 * 100 + self.start % 60)

    def jid(self, day):
        return '1|%s|%s' % (self.key(), fmt_date(day))

    def runs_on(self, day):
        return self.days[day.weekday()] == '1'


class Timetable:
    def __init__(self, path):
        with open(path, encoding='utf-8') as f:
            self.data = json.load(f)
        d = self.data
        self.stops = {s['id']: s for s in d['stops']}
        self.places = d.get('places', [])
        self.products = d['products']
        self.prod_index = {p['lineId']: i for i, p in enumerate(self.products)}
        self.operators = d.get('operators', [])
        self.op_index = {o['id']: i for i, o in enumerate(self.operators)}
        self.footpaths = {}
        for fp in d.get('footpaths', []):
            self.footpaths.setdefault(fp['from'], []).append((fp['to'], fp['min']))
            self.footpaths.setdefault(fp['to'], []).append((fp['from'], fp['min']))
        self.trips = []
        self.trip_by_key = {}
        self.stop_products = {}
        for line in d['lines']:
            pattern = line['pattern']
            first, last = parse_time(line['first']), parse_time(line['last'])
            for direction in (0, 1):
                if direction == 0:
                    stops = [(sid, off) for sid, off in pattern]
                else:
                    total = pattern[-1][1]
                    stops = [(sid, total - off) for sid, off in reversed(pattern)]
                t = first
                while t <= last:
                    times = [(sid, t + off, t + off) for sid, off in stops]
                    trip = Trip(line, self.prod_index[line['lineId']], direction, t, times, line.get('days', '1111111'))
                    trip.dir_txt = self.stops[stops[-1][0]]['name']
                    self.trips.append(trip)
                    self.trip_by_key[trip.key()] = trip
                    t += line['every']
            for sid, _ in pattern:
                self.stop_products.setdefault(sid, set()).add(self.prod_index[line['lineId']])

    # --- journeys of a day
    def trip_from_jid(self, jid):
        parts = (jid or '').split('|')
        if len(parts) != 5 or parts[0] != '1':
            raise HciError('SVC_CTX', 'unknown journey id')
        trip = self.trip_by_key.get('|'.join(parts[1:4]))
        if trip is None:
            raise HciError('SVC_CTX', 'unknown journey id')
        return trip, parse_date(parts[4])

    def connections_of(self, day):
        """Elementary connections (one ride between two neighbouring stops) of a service day."""
        conns = []
        for trip in self.trips:
            if not trip.runs_on(day):
                continue
            for i in range(len(trip.times) - 1):
                conns.append((trip.times[i][2], trip.times[i + 1][1], trip.times[i][0], trip.times[i + 1][0], trip, i))
        conns.sort(key=lambda c: (c[0], c[1]))
        return conns


# ----------------------------------------------------------------------------- common tables

def color(hexstr):
    hexstr = hexstr.lstrip('#')
    return {'r': int(hexstr[0:2], 16), 'g': int(hexstr[2:4], 16), 'b': int(hexstr[4:6], 16), 'a': 255}


class Common:
    """Builds the common section of one result: locations, products, icons, operators, remarks."""

    def __init__(self, tt):
        self.tt = tt
        self.locL = []
        self.loc_index = {}
        self.remL = []
        self.icoL = []
        self.prodL = []
        for i, p in enumerate(tt.products):
            self.icoL.append({'res': p['icon'], 'txt': p['line'], 'txtS': p['num'],
                              'fg': color('#ffffff'), 'bg': color(p.get('color', '#777777'))})
            self.prodL.append({
                'name': p['line'], 'nameS': p['num'], 'number': p['num'], 'line': p['line'],
                'lineId': p['lineId'], 'pid': p['lineId'], 'cls': p['cls'], 'icoX': i,
                'oprX': tt.op_index.get(p.get('operator'), 0),
                'prodCtx': {'name': p['line'], 'num': p['num'], 'line': p['line'], 'lineId': p['lineId'],
                            'catOut': p['cat'], 'catOutS': p['cat'], 'catOutL': p['cat'], 'catCode': str(p['cls'])},
            })
        self.icoL.append({'res': 'walk', 'txt': 'Fußweg'})
        self.opL = [{'name': o['name'], 'url': o.get('url')} for o in tt.operators]

    def add_loc(self, loc):
        key = loc.get('lid')
        if key in self.loc_index:
            return self.loc_index[key]
        self.loc_index[key] = len(self.locL)
        self.locL.append(loc)
        return len(self.locL) - 1

    def add_remark(self, rem):
        self.remL.append(rem)
        return len(self.remL) - 1

    def to_json(self):
        return {'locL': self.locL, 'prodL': self.prodL, 'icoL': self.icoL, 'opL': self.opL, 'remL': self.remL}


# ----------------------------------------------------------------------------- locations

class Place:
    """A resolved location: a stop or a coordinate (address, point of interest, position)."""

    def __init__(self, kind, name, x, y, stop_id=None, category=None):
        self.kind = kind        # 'S' stop, 'A' address, 'P' point of interest, 'C' coordinate
        self.name = name
        self.x = x
        self.y = y
        self.stop_id = stop_id
        self.category = category

    def lid(self):
        type_no = {'S': 1, 'A': 2, 'P': 4}.get(self.kind, 2)
        lid = 'A=%d@O=%s@X=%d@Y=%d@' % (type_no, self.name, self.x, self.y)
        if self.stop_id:
            lid += 'L=%s@' % self.stop_id
        return lid


class Locations:
    def __init__(self, tt):
        self.tt = tt
        self.all = [Place('S', s['name'], s['x'], s['y'], s['id']) for s in tt.data['stops']]
        self.all += [Place(p['type'], p['name'], p['x'], p['y'], category=p.get('category')) for p in tt.places]

    def stop_place(self, stop_id):
        s = self.tt.stops[stop_id]
        return Place('S', s['name'], s['x'], s['y'], stop_id)

    def to_hci(self, place, dist=None):
        loc = {'lid': place.lid(), 'type': place.kind if place.kind in ('S', 'A', 'P') else 'A',
               'name': place.name, 'crd': {'x': place.x, 'y': place.y}, 'state': 'F'}
        if place.stop_id:
            loc['extId'] = place.stop_id
            prods = sorted(self.tt.stop_products.get(place.stop_id, ()))
            loc['pRefL'] = prods
            loc['pCls'] = sum({self.tt.products[p]['cls'] for p in prods})
            loc['isMainMast'] = True
        if dist is not None:
            loc['dist'] = int(dist)
        return loc

    def match(self, query, kinds=None, limit=25):
        """Places whose name matches the typed text: whole name first, then name start, then word starts, then parts."""
        q = (query or '').strip().rstrip('?').strip()
        qn, qw = norm(q), words(q)
        if not qw:
            return []
        found = []
        for p in self.all:
            if kinds and p.kind not in kinds:
                continue
            n, nw = norm(p.name), words(p.name)
            if n == qn:
                score = 0
            elif n.startswith(qn):
                score = 1
            elif all(any(w.startswith(t) for w in nw) for t in qw):
                score = 2
            elif all(t in n for t in qw):
                score = 3
            else:
                continue
            kind_rank = {'S': 0, 'P': 1, 'A': 2}.get(p.kind, 3)
            found.append((score, kind_rank, p.name, p))
        found.sort(key=lambda f: f[:3])
        return [f[3] for f in found[:limit]]

    def near(self, x, y, max_dist, kinds=None, limit=50):
        found = []
        for p in self.all:
            if kinds and p.kind not in kinds:
                continue
            d = dist_m(x, y, p.x, p.y)
            if max_dist is None or max_dist < 0 or d <= max_dist:
                found.append((d, p))
        found.sort(key=lambda f: f[0])
        return found[:limit]

    def in_rect(self, rect, kinds=None, limit=200):
        ll, ur = rect.get('llCrd') or {}, rect.get('urCrd') or {}
        x1, y1, x2, y2 = ll.get('x', -180000000), ll.get('y', -90000000), ur.get('x', 180000000), ur.get('y', 90000000)
        cx, cy = (x1 + x2) / 2, (y1 + y2) / 2
        found = [(dist_m(cx, cy, p.x, p.y), p) for p in self.all
                 if (not kinds or p.kind in kinds) and x1 <= p.x <= x2 and y1 <= p.y <= y2]
        found.sort(key=lambda f: f[0])
        return found[:limit]

    def resolve(self, loc):
        """The place an HCILocation of a request stands for: by stop id, lid, coordinate or name."""
        if not loc:
            raise HciError('LOCATION', 'location missing')
        lid = loc.get('lid') or ''
        fields = dict(part.split('=', 1) for part in lid.split('@') if '=' in part)
        for sid in (fields.get('L'), loc.get('extId')):
            if sid and sid in self.tt.stops:
                return self.stop_place(sid)
        name = loc.get('name') or fields.get('O')
        crd = loc.get('crd') or {}
        x = crd.get('x', fields.get('X'))
        y = crd.get('y', fields.get('Y'))
        if name:
            for p in self.all:
                if norm(p.name) == norm(name) and (x is None or dist_m(int(x), int(y), p.x, p.y) < 100):
                    return p
        if x is not None and y is not None:
            return Place('C', name or 'Standort', int(x), int(y))
        if name:
            hits = self.match(name, limit=1)
            if hits:
                return hits[0]
        raise HciError('LOCATION', 'unknown location')

    def kinds_for(self, loc_type):
        return {'S': {'S'}, 'A': {'A'}, 'P': {'P'}, 'HL': {'S'}}.get(loc_type)


# ----------------------------------------------------------------------------- router

class Router:
    """Earliest-arrival connections by a connection scan over one service day."""

    def __init__(self, tt, locs):
        self.tt = tt
        self.locs = locs
        self._cache = {}

    def conns(self, day):
        if day not in self._cache:
            self._cache = {day: self.tt.connections_of(day)}
        return self._cache[day]

    def access(self, place):
        """Stops reachable from a place with walking minutes and metres."""
        if place.stop_id:
            return {place.stop_id: (0, 0)}
        result = {}
        for d, p in self.locs.near(place.x, place.y, ACCESS_RADIUS_M, kinds={'S'}):
            result[p.stop_id] = (walk_min(d), int(d))
        if not result:
            raise HciError('SVC_NO_RESULT', 'no stop near the location')
        return result

    def earliest(self, day, t0, src, dst, src_place, dst_place, min_chg=CHANGE_MIN, max_chg=None, prod_mask=0xFFFF):
        sources, targets = self.access(src_place), self.access(dst_place)
        arr, ready, ptr, walk_arr = {}, {}, {}, {}
        for sid, (mins, meters) in sources.items():
            arr[sid] = t0 + mins
            ready[sid] = t0 + mins
            ptr[sid] = ('src', mins, meters)
        in_trip = {}
        best = math.inf
        best_stop = None
        for dep, a, frm, to, trip, i in self.conns(day):
            if dep < t0:
                continue
            if dep >= best:
                break
            if not (prod_mask & self.tt.products[trip.prodx]['cls']):
                continue
            if trip not in in_trip:
                if ready.get(frm, math.inf) <= dep:
                    in_trip[trip] = i
                else:
                    continue
            if a < arr.get(to, math.inf):
                arr[to] = a
                ready[to] = a + min_chg
                ptr[to] = ('jny', trip, in_trip[trip], i + 1)
                for other, mins in self.tt.footpaths.get(to, ()):
                    if a + mins < arr.get(other, math.inf):
                        arr[other] = a + mins
                        ready[other] = a + mins
                        ptr[other] = ('walk', to, mins)
                for sid in (to,) + tuple(o for o, _ in self.tt.footpaths.get(to, ())):
                    if sid in targets and ptr[sid][0] != 'src':
                        total = arr[sid] + targets[sid][0]
                        if total < best:
                            best, best_stop = total, sid
        if best_stop is None:
            return None
        legs = []
        sid = best_stop
        guard = 0
        while ptr[sid][0] != 'src' and guard < 50:
            guard += 1
            p = ptr[sid]
            if p[0] == 'jny':
                trip, i, j = p[1], p[2], p[3]
                legs.insert(0, ('J', trip.jid(day), i, j))
                sid = trip.times[i][0]
            else:
                legs.insert(0, ('W', p[1], sid, arr[sid] - p[2], p[2]))
                sid = p[1]
        if not any(l[0] == 'J' for l in legs):
            return None
        if max_chg is not None and sum(1 for l in legs if l[0] == 'J') - 1 > max_chg:
            return None
        first = next(l for l in legs if l[0] == 'J')
        trip, _ = self.tt.trip_from_jid(first[1])
        leave = trip.times[first[2]][2] - sources.get(trip.times[first[2]][0], (0, 0))[0]
        return {'day': fmt_date(day), 'src': place_spec(src_place), 'dst': place_spec(dst_place),
                'from': sid, 'to': best_stop, 'legs': legs, 'dep': leave, 'arr': best}

    def best(self, day, t0, src_place, dst_place, min_chg=CHANGE_MIN, max_chg=None, prod_mask=0xFFFF):
        """The earliest arrival from t0, leaving as late as that arrival allows."""
        plan = self.earliest(day, t0, None, None, src_place, dst_place, min_chg, max_chg, prod_mask)
        while plan is not None:
            later = self.earliest(day, plan['dep'] + 1, None, None, src_place, dst_place, min_chg, max_chg, prod_mask)
            if later is None or later['arr'] > plan['arr']:
                break
            plan = later
        return plan


def place_spec(place):
    return {'kind': place.kind, 'name': place.name, 'x': place.x, 'y': place.y, 'stop': place.stop_id}


def place_from_spec(spec):
    return Place(spec['kind'], spec['name'], spec['x'], spec['y'], spec.get('stop'))


def encode_ctx(plan):
    return 'T$' + base64.urlsafe_b64encode(json.dumps(plan, ensure_ascii=False).encode('utf-8')).decode('ascii')


def decode_ctx(ctx):
    try:
        if not ctx.startswith('T$'):
            raise ValueError
        return json.loads(base64.urlsafe_b64decode(ctx[2:].encode('ascii')).decode('utf-8'))
    except Exception:
        raise HciError('SVC_CTX', 'unknown connection context')


# ----------------------------------------------------------------------------- server

class HciServer:
    def __init__(self, data_path):
        self.tt = Timetable(data_path)
        self.locs = Locations(self.tt)
        self.router = Router(self.tt, self.locs)
        self.lock = threading.Lock()
        self.users = {}
        self.channels = {}
        self.subscriptions = {}
        self.next_id = 1

    # --- frame handling
    def answer(self, request):
        """Answers a request, each result frame with the common tables its data reference."""
        results = []
        for frame in request.get('svcReqL') or []:
            results.append(self.answer_frame(frame))
        return {'ver': request.get('ver', '1.0'), 'lang': request.get('lang', 'deu'), 'id': request.get('id'),
                'err': 'OK', 'svcResL': results}


    def answer_frame(self, frame):
        meth = frame.get('meth')
        out = {'meth': meth, 'err': 'OK', 'id': frame.get('id')}
        handler = getattr(self, 'm_' + (meth or '').lower(), None)
        common = Common(self.tt)
        try:
            if handler is None:
                raise HciError('FAIL', 'service method not offered: %s' % meth)
            res = handler(frame.get('req') or {}, common)
            res['common'] = common.to_json()
            out['res'] = res
        except HciError as e:
            out['err'] = e.err
            out['errTxt'] = e.text
        return out

    def journey_stop(self, common, trip, day, idx, with_times=True):
        sid, a, d = trip.times[idx]
        stop = {'locX': common.add_loc(self.locs.to_hci(self.locs.stop_place(sid))), 'idx': idx}
        if idx > 0:
            stop['aTimeS'] = hci_time(a)
            stop['aPltfS'] = {'type': 'PL', 'txt': str(1 + trip.direction)}
        if idx < len(trip.times) - 1:
            stop['dTimeS'] = hci_time(d)
            stop['dPltfS'] = {'type': 'PL', 'txt': str(1 + trip.direction)}
        return stop

    def journey(self, common, trip, day, stops=None, stb_idx=None):
        jny = {'jid': trip.jid(day), 'date': fmt_date(day), 'prodX': trip.prodx, 'dirTxt': trip.dir_txt,
               'dirFlg': str(trip.direction + 1), 'status': 'P', 'isRchbl': True,
               'sDaysL': [{'sDaysR': self.days_text(trip.days), 'fLocX': None, 'tLocX': None}]}
        # push subscription state (HCISubscrState): F while the journey has not ended yet, else N
        end = datetime.datetime.combine(day, datetime.time()) + datetime.timedelta(minutes=trip.times[-1][1])
        jny['subscr'] = 'F' if end > now_local() else 'N'
        if stops is not None:
            jny['stopL'] = [self.journey_stop(common, trip, day, i) for i in stops]
        if stb_idx is not None:
            jny['stbStop'] = self.journey_stop(common, trip, day, stb_idx)
        return jny

    @staticmethod
    def days_text(days):
        if days == '1111111':
            return 'täglich'
        if days == '1111100':
            return 'Mo - Fr'
        names = ['Mo', 'Di', 'Mi', 'Do', 'Fr', 'Sa', 'So']
        return ', '.join(n for n, on in zip(names, days) if on == '1')

    def days_bits(self, legs):
        """sDaysB: the days of the timetable period on which each ride of the legs runs, a bit a day, in hex."""
        first, last = parse_date(self.tt.data['server']['fpB']), parse_date(self.tt.data['server']['fpE'])
        trips = [self.tt.trip_from_jid(leg[1])[0] for leg in legs if leg[0] == 'J']
        bits = ''.join('1' if all(t.runs_on(first + datetime.timedelta(days=d)) for t in trips) else '0'
                       for d in range((last - first).days + 1))
        bits += '0' * (-len(bits) % 4)
        return ''.join('%x' % int(bits[i:i + 4], 2) for i in range(0, len(bits), 4))

    def request_time(self, date, time, seconds=False):
        """The request's day and minutes; with seconds, the minutes go on with its second as a fraction."""
        day = parse_date(date) if date else now_local().date()
        minutes = parse_time(time, default=None) if time else None
        if minutes is None:
            n = now_local()
            minutes, time = n.hour * 60 + n.minute, n.strftime('%H%M%S')
        digits = re.sub(r'\D', '', str(time))
        return day, minutes + (int(digits[-2:]) / 60 if seconds and len(digits) in (6, 8) else 0)

    # --- locations
    def m_loc_match(self, req, common):
        inp = req.get('input') or {}
        loc = inp.get('loc') or {}
        kinds = self.locs.kinds_for(loc.get('type'))
        kinds = self.apply_loc_filters(inp.get('locFltrL'), kinds)
        places = self.locs.match(loc.get('name') or '', kinds, inp.get('maxLoc') or 25)
        # a look-up by id (no name): the stop of the extId or of the lid (a bare id or its L=)
        sid = loc.get('extId') or dict(p.split('=', 1) for p in (loc.get('lid') or '').split('@') if '=' in p).get('L', loc.get('lid'))
        if not loc.get('name') and sid in self.tt.stops:
            places = [self.locs.stop_place(sid)]
        return {'match': {'field': inp.get('field', 'S'), 'state': 'L',
                                          'locL': [self.locs.to_hci(p) for p in places]}}

    def apply_loc_filters(self, filters, kinds):
        for f in filters or []:
            if f.get('type') == 'META' and f.get('value'):
                value = str(f['value']).lower()
                if 'stop' in value or value == 'station':
                    kinds = {'S'}
                elif 'poi' in value:
                    kinds = {'P'}
                elif 'address' in value or 'adr' in value:
                    kinds = {'A'}
        return kinds

    def geo_kinds(self, req):
        kinds = set()
        if req.get('getStops', True) is not False:
            kinds.add('S')
        if req.get('getPOIs'):
            kinds.add('P')
        return kinds or {'S'}

    def m_loc_search(self, req, common):
        kinds = self.geo_kinds(req)
        if req.get('getPOIs') and req.get('query'):
            kinds = {'P', 'A'} | ({'S'} if req.get('getStops') else set())
        kinds = self.apply_loc_filters(req.get('locFltrL'), kinds)
        limit = req.get('maxLoc') or 50
        if req.get('query'):
            places = [(None, p) for p in self.locs.match(req['query'], kinds, limit)]
        elif req.get('ring'):
            places = self.ring(req['ring'], kinds, limit)
        elif req.get('rect'):
            places = self.locs.in_rect(req['rect'], kinds, limit)
        else:
            places = [(None, p) for p in self.locs.all if p.kind in kinds][:limit]
        return {'locL': [self.locs.to_hci(p, d) for d, p in places]}

    def ring(self, ring, kinds, limit):
        c = ring.get('cCrd') or {}
        if 'x' not in c or 'y' not in c:
            raise HciError('LOCATION', 'ring without centre')
        max_dist = ring.get('maxDist')
        if max_dist is None or max_dist < 0:
            max_dist = 1000
        return self.locs.near(c['x'], c['y'], max_dist, kinds, limit)

    def m_loc_geo_pos(self, req, common):
        kinds = self.apply_loc_filters(req.get('locFltrL'), self.geo_kinds(req))
        limit = req.get('maxLoc') or 50
        if req.get('ring'):
            places = self.ring(req['ring'], kinds, limit)
        elif req.get('rect'):
            places = self.locs.in_rect(req['rect'], kinds, limit)
        else:
            raise HciError('LOCATION', 'no ring or rectangle')
        return {'locL': [self.locs.to_hci(p, d) for d, p in places]}

    def m_loc_details(self, req, common):
        return {'locL': [self.locs.to_hci(self.locs.resolve(l)) for l in req.get('locL') or []]}

    # --- departures and arrivals
    def m_station_board(self, req, common):
        place = self.locs.resolve(req.get('stbLoc'))
        if not place.stop_id:
            raise HciError('LOCATION', 'not a stop')
        day, t = self.request_time(req.get('date'), req.get('time'))
        arrivals = str(req.get('type', 'DEP')).upper().startswith('ARR')
        span = req.get('dur') or 60
        if span < 0:
            span = DAY
        limit = req.get('maxJny') or 40
        prod_mask = self.prod_mask(req.get('jnyFltrL'))
        direction = self.locs.resolve(req['dirLoc']).stop_id if req.get('dirLoc') else None
        events = []
        for offset in (-1, 0, 1):
            d = day + datetime.timedelta(days=offset)
            for trip in self.tt.trips:
                if not trip.runs_on(d) or not (prod_mask & self.tt.products[trip.prodx]['cls']):
                    continue
                for i, (sid, a, dep) in enumerate(trip.times):
                    if sid != place.stop_id:
                        continue
                    if arrivals and i == 0 or not arrivals and i == len(trip.times) - 1:
                        continue
                    if direction and not any(s == direction for s, _, _ in trip.times[i + 1:]):
                        continue
                    when = (a if arrivals else dep) + offset * DAY
                    if t <= when <= t + span:
                        events.append((when, trip.prodx, trip, d, i))
        events.sort(key=lambda e: (e[0], e[1]))
        jnys = []
        for when, _, trip, d, i in events[:limit]:
            stops = range(len(trip.times)) if req.get('getPasslist') else None
            jnys.append(self.journey(common, trip, d, stops, stb_idx=i))
            if arrivals:
                # an arrival board names where each journey comes from as its direction text
                jnys[-1]['dirTxt'] = self.tt.stops[trip.times[0][0]]['name']
        common.add_loc(self.locs.to_hci(place))
        return {'type': 'ARR' if arrivals else 'DEP', 'sTime': hci_time(t), 'fpB': self.tt.data['server']['fpB'],
                'fpE': self.tt.data['server']['fpE'], 'jnyL': jnys}

    def prod_mask(self, filters):
        mask = 0xFFFF
        for f in filters or []:
            if f.get('type') == 'PROD' and f.get('value') not in (None, ''):
                try:
                    mask = int(f['value'])
                except ValueError:
                    pass
        return mask

    # --- journeys
    def m_journey_details(self, req, common):
        trip, day = self.tt.trip_from_jid(req.get('jid'))
        res = {'journey': self.journey(common, trip, day, range(len(trip.times))),
               'fpB': self.tt.data['server']['fpB'], 'fpE': self.tt.data['server']['fpE']}
        today, t = self.request_time(None, None, seconds=True)
        pos = self.position(trip, t) if day == today else None
        if pos:
            # a running vehicle's details give where it is now, as the live map's positions do
            res['journey']['pos'] = {'x': pos[0], 'y': pos[1]}
        return res

    def m_journey_match(self, req, common):
        text = norm(req.get('input') or '')
        if not text:
            raise HciError('SVC_NO_RESULT', 'no input')
        day, t = self.request_time(req.get('date'), req.get('time'))
        prod_mask = self.prod_mask(req.get('jnyFltrL'))
        jnys = []
        for trip in self.tt.trips:
            p = self.tt.products[trip.prodx]
            names = {norm(p['line']), norm(p['num']), norm(p['lineId']), norm(p['cat'] + p['num'])}
            if text.replace(' ', '') not in {n.replace(' ', '') for n in names}:
                continue
            if not trip.runs_on(day) or not (prod_mask & p['cls']) or trip.times[-1][1] < t:
                continue
            # with a station (extId), only the journeys that call there, with it as their stbStop
            idx = next((i for i, (sid, _, _) in enumerate(trip.times) if sid == req['extId']), None) if req.get('extId') else 0
            if idx is not None:
                jnys.append((trip.times[idx][2], idx, trip))
        jnys.sort(key=lambda j: j[0])
        if not jnys:
            raise HciError('SVC_NO_RESULT', 'no journey found')
        return {'jnyL': [self.journey(common, trip, day, None, stb_idx=idx) for _, idx, trip in jnys[:20]],
                'fpB': self.tt.data['server']['fpB'], 'fpE': self.tt.data['server']['fpE']}

    def position(self, trip, minutes):
        """Where a trip is at a time (minutes, with their fraction of seconds): between two stops, linearly."""
        times = trip.times
        if minutes < times[0][2] or minutes > times[-1][1]:
            return None
        for i in range(len(times) - 1):
            s1, _, d1 = times[i]
            s2, a2, _ = times[i + 1]
            if d1 <= minutes <= a2:
                f = 0 if a2 == d1 else (minutes - d1) / (a2 - d1)
                p1, p2 = self.tt.stops[s1], self.tt.stops[s2]
                x = p1['x'] + (p2['x'] - p1['x']) * f
                y = p1['y'] + (p2['y'] - p1['y']) * f
                heading = int(math.degrees(math.atan2(p2['x'] - p1['x'], p2['y'] - p1['y']))) % 360
                return int(x), int(y), heading, i
        return None

    def m_journey_geo_pos(self, req, common):
        day, t = self.request_time(req.get('date'), req.get('time'), seconds=True)
        prod_mask = self.prod_mask(req.get('jnyFltrL'))
        jids = {f.get('value') for f in req.get('jnyFltrL') or [] if f.get('type') == 'JID'}
        limit = req.get('maxJny') or 100
        rect, ring = req.get('rect'), req.get('ring')
        jnys = []
        for trip in self.tt.trips:
            if not trip.runs_on(day) or not (prod_mask & self.tt.products[trip.prodx]['cls']):
                continue
            if jids and trip.jid(day) not in jids:
                continue
            pos = self.position(trip, t)
            if pos is None:
                continue
            x, y, heading, i = pos
            if rect:
                ll, ur = rect.get('llCrd') or {}, rect.get('urCrd') or {}
                if not (ll.get('x', -1e9) <= x <= ur.get('x', 1e9) and ll.get('y', -1e9) <= y <= ur.get('y', 1e9)):
                    continue
            if ring and ring.get('cCrd'):
                c = ring['cCrd']
                if dist_m(c['x'], c['y'], x, y) > (ring.get('maxDist') or 5000):
                    continue
            jny = self.journey(common, trip, day, range(len(trip.times)))
            jny['pos'] = {'x': x, 'y': y}
            jny['dirGeo'] = heading
            jny['proc'] = int(100 * (t - trip.times[0][2]) / max(1, trip.times[-1][1] - trip.times[0][2]))
            jnys.append(jny)
        return {'jnyL': jnys[:limit], 'fpB': self.tt.data['server']['fpB'], 'fpE': self.tt.data['server']['fpE']}

    def m_line_details(self, req, common):
        key = norm(req.get('lineId') or req.get('pid') or '')
        for i, p in enumerate(self.tt.products):
            if key in (norm(p['lineId']), norm(p['line']), norm(p['num'])):
                day, t = self.request_time(req.get('date'), None)
                trips = [tr for tr in self.tt.trips if tr.prodx == i and tr.runs_on(day)]
                return {'line': {'lineId': p['lineId'], 'name': p['line'], 'prodX': i,
                                 'jnyL': [self.journey(common, tr, day, range(len(tr.times))) for tr in trips]}}
        raise HciError('SVC_NO_RESULT', 'unknown line')

    # --- connections
    def connection(self, common, plan, index, tariff=False):
        day = parse_date(plan['day'])
        src, dst = place_from_spec(plan['src']), place_from_spec(plan['dst'])
        secs = []
        legs = plan['legs']
        first_jny = next(l for l in legs if l[0] == 'J')
        trip0, _ = self.tt.trip_from_jid(first_jny[1])
        start_stop = trip0.times[first_jny[2]][0]
        access = self.router.access(src).get(start_stop, (0, 0)) if not src.stop_id else (0, 0)
        t_start = trip0.times[first_jny[2]][2] - access[0]
        if not src.stop_id:
            secs.append(self.walk_section(common, src, self.locs.stop_place(start_stop), t_start, access[0], access[1]))
        t_end = None
        last_stop = None
        for leg in legs:
            if leg[0] == 'J':
                trip, _ = self.tt.trip_from_jid(leg[1])
                i, j = leg[2], leg[3]
                jny = self.journey(common, trip, day, range(i, j + 1))
                jny['ctxRecon'] = encode_ctx(plan)
                secs.append({'type': 'JNY', 'dep': self.journey_stop(common, trip, day, i),
                             'arr': self.journey_stop(common, trip, day, j), 'jny': jny})
                t_end = trip.times[j][1]
                last_stop = trip.times[j][0]
            else:
                _, frm, to, t, mins = leg
                a, b = self.locs.stop_place(frm), self.locs.stop_place(to)
                secs.append(self.walk_section(common, a, b, t, mins, int(dist_m(a.x, a.y, b.x, b.y)), 'TRSF'))
                t_end = t + mins
                last_stop = to
        if not dst.stop_id:
            mins, meters = self.router.access(dst).get(last_stop, (0, 0))
            secs.append(self.walk_section(common, self.locs.stop_place(last_stop), dst, t_end, mins, meters))
            t_end += mins
        rides = sum(1 for l in legs if l[0] == 'J')
        dep_loc = common.add_loc(self.locs.to_hci(src))
        arr_loc = common.add_loc(self.locs.to_hci(dst))
        ctx = encode_ctx(plan)
        con = {
            'cid': 'C-' + hashlib.md5(ctx.encode()).hexdigest()[:12], 'date': plan['day'], 'dur': hci_duration(t_end - t_start), 'chg': rides - 1,
            'dep': {'locX': dep_loc, 'dTimeS': hci_time(t_start)}, 'arr': {'locX': arr_loc, 'aTimeS': hci_time(t_end)},
            'secL': secs, 'ctxRecon': ctx, 'recon': {'ctx': ctx},
            'cksum': hashlib.md5(json.dumps(plan['legs']).encode()).hexdigest(),
            'sDays': {'sDaysR': self.days_text(trip0.days), 'sDaysB': self.days_bits(legs)}, 'resState': 'N',
        }
        if tariff:
            con['trfRes'] = self.tariff(src, dst)
            # the connection's tariff overview (app context) as quick action, labelled with its lowest fare
            low = min(f['price']['amount'] for s in con['trfRes']['fareSetL'] for f in s['fareL'])
            con['trfRes']['extContActionBar'] = {
                'text': 'ab %d.%02d %s' % (low // 100, low % 100, self.tt.data['fares']['currency']),
                'type': 'APP_CTX', 'content': base64.b64encode(b'TariffOverviewScreen').decode()}
        return con, t_start, t_end

    def walk_section(self, common, a, b, t, mins, meters, sec_type='WALK'):
        return {'type': sec_type,
                'dep': {'locX': common.add_loc(self.locs.to_hci(a)), 'dTimeS': hci_time(t)},
                'arr': {'locX': common.add_loc(self.locs.to_hci(b)), 'aTimeS': hci_time(t + mins)},
                'gis': {'dist': meters, 'durS': hci_duration(mins), 'getPoly': False}}

    def search(self, common, src, dst, day, t, forward, count, min_chg, max_chg, tariff, before_dep=False, prod_mask=0xFFFF):
        """count connections leaving from t on; backwards: arriving by t, or with before_dep leaving before t."""
        plans = []
        if forward:
            start = t
            wrapped = False
            while len(plans) < count and start < 2 * DAY:
                plan = self.router.best(day, start, src, dst, min_chg, max_chg, prod_mask)
                if plan is None and not wrapped:
                    # after the day's last trip, the next service day
                    day, start, wrapped = day + datetime.timedelta(days=1), 0, True
                    continue
                if plan is None:
                    break
                plans.append(plan)
                start = plan['dep'] + 1
        else:
            start = max(0, t - 180)
            found = []
            while start < t:
                plan = self.router.best(day, start, src, dst, min_chg, max_chg, prod_mask)
                if plan is None or (plan['dep'] >= t if before_dep else plan['arr'] > t):
                    break
                found.append(plan)
                start = plan['dep'] + 1
            plans = found[-count:]
        cons = []
        seen = set()
        for plan in plans:
            key = json.dumps(plan['legs'])
            if key in seen:
                continue
            seen.add(key)
            cons.append(self.connection(common, plan, len(cons), tariff))
        return cons

    def scroll_context(self, src, dst, day, minutes, forward):
        return encode_ctx({'scroll': True, 'src': place_spec(src), 'dst': place_spec(dst), 'day': fmt_date(day),
                           't': minutes, 'frwd': forward})

    def m_trip_search(self, req, common):
        if not req.get('depLocL') or not req.get('arrLocL'):
            raise HciError('LOCATION', 'start or destination missing')
        src = self.locs.resolve(req['depLocL'][0])
        dst = self.locs.resolve(req['arrLocL'][0])
        if src.stop_id and src.stop_id == dst.stop_id:
            raise HciError('SVC_LOC', 'start and destination are the same')
        day, t = self.request_time(req.get('outDate'), req.get('outTime'))
        forward = req.get('outFrwd', True) is not False
        before_dep = False
        if req.get('ctxScr'):
            scroll = decode_ctx(req['ctxScr'])
            day, t, forward = parse_date(scroll['day']), scroll['t'], scroll['frwd']
            before_dep = not forward
        count = req.get('numF') or req.get('numB') or 4
        min_chg = max(CHANGE_MIN, (req.get('minChgTime') or 0) + (req.get('supplChgTime') or 0))
        cons = self.search(common, src, dst, day, t, forward, count, min_chg, req.get('maxChg'),
                           bool(req.get('getTariff') or 'trfReq' in req), before_dep, self.prod_mask(req.get('jnyFltrL')))
        if not cons:
            raise HciError('SVC_NO_RESULT', 'no connection found')
        return self.trip_result(common, cons, src, dst)

    def trip_result(self, common, cons, src, dst):
        # the scroll contexts go on from the first and the last connection, on its own day (a search
        # goes on into the next day)
        first = min(cons, key=lambda c: (c[0]['date'], c[1]))
        last = max(cons, key=lambda c: (c[0]['date'], c[1]))
        return {'outConL': [c[0] for c in cons],
                'outCtxScrF': self.scroll_context(src, dst, parse_date(last[0]['date']), last[1] + 1, True),
                'outCtxScrB': self.scroll_context(src, dst, parse_date(first[0]['date']), max(0, first[1]), False),
                'fpB': self.tt.data['server']['fpB'], 'fpE': self.tt.data['server']['fpE']}

    def m_search_on_trip(self, req, common):
        data = req.get('locData') or {}
        if req.get('reconL'):
            plan = decode_ctx(req['reconL'][0].get('ctx') or '')
            dst = place_from_spec(plan['dst'])
        elif req.get('arrLocL'):
            dst = self.locs.resolve(req['arrLocL'][0])
        else:
            raise HciError('LOCATION', 'destination missing')
        if data.get('loc'):
            src = self.locs.resolve(data['loc'])
            day, t = self.request_time(data.get('date'), data.get('time'))
        elif req.get('jid'):
            trip, day = self.tt.trip_from_jid(req['jid'])
            src = self.locs.stop_place(trip.times[0][0])
            t = trip.times[0][2]
        else:
            raise HciError('LOCATION', 'start missing')
        cons = self.search(common, src, dst, day, t, True, 3, CHANGE_MIN, None, False)
        if not cons:
            raise HciError('SVC_NO_RESULT', 'no connection found')
        res = self.trip_result(common, cons, src, dst)
        res['sotCtxt'] = {'calcDate': fmt_date(day), 'calcTime': hci_time(t), 'jid': req.get('jid'),
                          'locX': common.add_loc(self.locs.to_hci(src))}
        return res

    def m_reconstruction(self, req, common):
        cons = []
        for i, recon in enumerate(req.get('outReconL') or []):
            plan = decode_ctx(recon.get('ctx') or '')
            if plan.get('scroll'):
                raise HciError('SVC_CTX', 'not a connection context')
            cons.append(self.connection(common, plan, i, bool(req.get('getTariff') or 'trfReq' in req))[0])
        if not cons:
            raise HciError('SVC_CTX', 'no connection context')
        return {'outConL': cons, 'fpB': self.tt.data['server']['fpB'], 'fpE': self.tt.data['server']['fpE']}

    def m_partial_search(self, req, common):
        recon = (req.get('psOutReconL') or [{}])[0].get('ctx') or ''
        plan = decode_ctx(recon)
        src, dst = place_from_spec(plan['src']), place_from_spec(plan['dst'])
        day = parse_date(plan['day'])
        first = next(l for l in plan['legs'] if l[0] == 'J')
        trip, _ = self.tt.trip_from_jid(first[1])
        extra = ((req.get('psInput') or {}).get('replacementSearch') or {}).get('supplChgTime') or 0
        cons = self.search(common, src, dst, day, trip.times[first[2]][2] - 30, True, 3, CHANGE_MIN + extra, None, False)
        if not cons:
            raise HciError('SVC_NO_RESULT', 'no connection found')
        return self.trip_result(common, cons, src, dst)

    # --- tariffs
    def zone(self, place):
        if place.stop_id:
            return self.tt.stops[place.stop_id].get('region', '1')
        d, p = self.locs.near(place.x, place.y, None, {'S'}, 1)[0]
        return self.tt.stops[p.stop_id].get('region', '1')

    def tariff(self, src, dst):
        fares = self.tt.data['fares']
        zones = sorted({self.zone(src), self.zone(dst)})
        fare_sets = []
        for s in fares['sets']:
            amount = s['base'] + s['perZone'] * (len(zones) - 1)
            zone_names = ', '.join(fares['zones'].get(z, z) for z in zones)
            fare_sets.append({'name': s['name'], 'desc': s['desc'], 'fareL': [{
                'name': '%s %s' % (s['name'], zone_names), 'desc': 'Zonen: %s' % zone_names,
                'price': {'amount': amount, 'currency': fares['currency']}, 'ticketL': []}]})
        return {'statusCode': 'OK', 'fareSetL': fare_sets}

    def m_tariff_search(self, req, common):
        if req.get('ctxRecon'):
            plan = decode_ctx(req['ctxRecon'])
            src, dst = place_from_spec(plan['src']), place_from_spec(plan['dst'])
        else:
            src, dst = self.locs.resolve(req.get('dep')), self.locs.resolve(req.get('arr'))
        common.add_loc(self.locs.to_hci(src))
        common.add_loc(self.locs.to_hci(dst))
        return {'trfRes': self.tariff(src, dst)}

    # --- server info
    def m_server_info(self, req, common):
        server = self.tt.data['server']
        n = now_local()
        res = {'fpB': server['fpB'], 'fpE': server['fpE'], 'sD': n.strftime('%Y%m%d'), 'sT': n.strftime('%H%M%S')}
        wanted = req.get('getProperties')
        res['propL'] = [{'k': k, 'v': v} for k, v in server.get('props', {}).items() if not wanted or k in wanted]
        if req.get('getRegions', True) is not False:
            res['regL'] = server.get('regions', [])
        if req.get('getEventGroups'):
            res['eventGroupL'] = server.get('eventGroups', [])
        return res

    # --- events and geo features
    def m_event_search(self, req, common):
        day = parse_date(req.get('date')) if req.get('date') else now_local().date()
        rect = req.get('rect')
        events = []
        for ev in self.tt.data.get('events', []):
            if not (ev['dateB'] <= fmt_date(day) <= ev['dateE']):
                continue
            place = next((p for p in self.locs.all if p.name == ev['place']), None)
            if place is None:
                continue
            if rect and not self.locs.in_rect(rect, {place.kind}):
                continue
            events.append({'id': ev['id'], 'name': ev['name'], 'groupId': ev['group'],
                           'txt': ev.get('txt'), 'url': ev.get('url'),
                           'locX': common.add_loc(self.locs.to_hci(place)),
                           'period': {'dateB': ev['dateB'], 'dateE': ev['dateE'], 'timeB': ev['timeB'], 'timeE': ev['timeE']}})
        return {'eventL': events}

    m_event_loc_geo_pos = m_event_search

    def station_area(self, stop_id):
        s = self.tt.stops[stop_id]
        r = 250
        pts = [{'x': s['x'] + dx, 'y': s['y'] + dy} for dx, dy in ((-r * 2, -r), (r * 2, -r), (r * 2, r), (-r * 2, r))]
        return {'id': 'area-' + stop_id, 'title': s['name'], 'type': 'STATION_AREA', 'points': pts}

    def m_geo_feature_geo_pos(self, req, common):
        types = (req.get('typeSelect') or {}).get('type')
        if types and types != 'STATION_AREA':
            return {'geoFeatures': []}
        sel = req.get('geoSelect') or {}
        if sel.get('rect'):
            places = self.locs.in_rect(sel['rect'], {'S'})
        elif sel.get('ring'):
            places = self.ring(sel['ring'], {'S'}, 50)
        else:
            places = [(None, p) for p in self.locs.all if p.kind == 'S']
        if req.get('query'):
            places = [(d, p) for d, p in places if norm(req['query']) in norm(p.name)]
        limit = req.get('maxResults') or 50
        return {'geoFeatures': [self.station_area(p.stop_id) for _, p in places[:limit]]}

    def m_geo_feature_details(self, req, common):
        fid = req.get('id') or ''
        if fid.startswith('area-') and fid[5:] in self.tt.stops:
            return {'geoFeature': self.station_area(fid[5:])}
        raise HciError('SVC_NO_RESULT', 'unknown geo feature')

    # --- sharing
    def m_share_location(self, req, common):
        place = self.locs.resolve(req.get('loc'))
        text = place.name
        if req.get('date') and req.get('time'):
            t = parse_time(req['time'])
            text = '%s, %s %02d:%02d' % (place.name, parse_date(req['date']).strftime('%d.%m.%Y'), t // 60 % 24, t % 60)
        return {'texts': [{'mode': m, 'subject': place.name, 'text': text} for m in (req.get('modes') or ['TEXT'])]}

    def m_share_trip(self, req, common):
        plan = decode_ctx(req.get('ctxRecon') or '')
        con, s, e = self.connection(common, plan, 0)
        src, dst = place_from_spec(plan['src']), place_from_spec(plan['dst'])
        subject = '%s - %s' % (src.name, dst.name)
        text = '%s, %s %s - %s, %d Umstieg(e)' % (subject, parse_date(plan['day']).strftime('%d.%m.%Y'),
                                                  hci_time(s)[-6:-2], hci_time(e)[-6:-2], con['chg'])
        return {'texts': [{'mode': m, 'subject': subject, 'text': text} for m in (req.get('modes') or ['TEXT'])]}

    # --- subscriptions (kept in memory)
    def sub_result(self, **extra):
        res = {'result': {'resultCode': 'OK'}}
        res.update(extra)
        return res

    @staticmethod
    def sub_fail(error):
        return {'result': {'resultCode': 'FAIL', 'externalError': error}}

    def new_id(self):
        with self.lock:
            self.next_id += 1
            return self.next_id

    def m_subscr_user_create(self, req, common):
        user = req.get('userId') or 'user-%d' % self.new_id()
        self.users.setdefault(user, {'userId': user, 'language': req.get('language')})
        return self.sub_result(userId=user)

    def m_subscr_user_update(self, req, common):
        user = self.users.get(req.get('userId'))
        if user is None:
            return self.sub_fail('NO_SUCH_USER')
        if req.get('language'):
            user['language'] = req['language']
        return self.sub_result(userId=user['userId'])

    def m_subscr_user_delete(self, req, common):
        user = req.get('userId')
        if self.users.pop(user, None) is None:
            return self.sub_fail('NO_SUCH_USER')
        for cid in [c for c, ch in self.channels.items() if ch['userId'] == user]:
            del self.channels[cid]
        for sid in [s for s, sub in self.subscriptions.items() if sub['userId'] == user]:
            del self.subscriptions[sid]
        return self.sub_result(userId=user)

    def m_subscr_user_details(self, req, common):
        user = self.users.get(req.get('userId'))
        if user is None:
            return self.sub_fail('NO_SUCH_USER')
        channels = [self.channel_json(ch) for ch in self.channels.values() if ch['userId'] == user['userId']]
        return self.sub_result(details={'userId': user['userId'], 'language': user.get('language'),
                                        'availableChannels': channels})

    @staticmethod
    def channel_json(ch):
        return {k: v for k, v in ch.items() if k != 'userId'}

    def m_subscr_channel_create(self, req, common):
        if req.get('userId') not in self.users:
            return self.sub_fail('NO_SUCH_USER')
        cid = 'ch-%d' % self.new_id()
        self.channels[cid] = {'channelId': cid, 'userId': req['userId'], 'type': req.get('type'),
                              'address': req.get('address'), 'name': req.get('name'), 'language': req.get('language'),
                              'options': req.get('options') or [], 'subscrTypes': req.get('subscrTypes') or []}
        return self.sub_result(channelId=cid)

    def m_subscr_channel_update(self, req, common):
        if req.get('userId') not in self.users:
            return self.sub_fail('NO_SUCH_USER')
        channel = req.get('channel') or {}
        stored = self.channels.get(channel.get('channelId'))
        if stored is None or stored['userId'] != req['userId']:
            return self.sub_fail('NO_SUCH_CHANNEL')
        stored.update({k: v for k, v in channel.items() if v is not None})
        return self.sub_result(channelId=stored['channelId'])

    def m_subscr_channel_delete(self, req, common):
        stored = self.channels.get(req.get('channelId'))
        if stored is None or stored['userId'] != req.get('userId'):
            return self.sub_fail('NO_SUCH_CHANNEL')
        del self.channels[req['channelId']]
        return self.sub_result(channelId=req['channelId'])

    SUB_KINDS = ('conSubscr', 'intvlSubscr', 'jnySubscr', 'statSubscr', 'rssSubscr')

    def m_subscr_create(self, req, common):
        if req.get('userId') not in self.users:
            return self.sub_fail('NO_SUCH_USER')
        for ch in req.get('channels') or []:
            if ch.get('channelId') not in self.channels:
                return self.sub_fail('NO_SUCH_CHANNEL')
        sid = self.new_id()
        sub = {k: req.get(k) for k in self.SUB_KINDS if req.get(k) is not None}
        for part in sub.values():
            part['subscrId'] = sid
            self.keep_weekdays(part)
        sub.update({'subscrId': sid, 'userId': req['userId'], 'status': req.get('status') or 'ACTIVE',
                    'baim': bool(req.get('baim')), 'channels': req.get('channels') or []})
        self.subscriptions[sid] = sub
        return self.sub_result(subscrId=sid)

    def m_subscr_update(self, req, common):
        sub = self.subscriptions.get(req.get('subscrId'))
        if sub is None or sub['userId'] != req.get('userId'):
            return self.sub_fail('NO_SUCH_SUBSCRIPTION')
        for k in self.SUB_KINDS:
            if req.get(k) is not None:
                sub[k] = self.keep_weekdays(dict(req[k], subscrId=sub['subscrId']))
        for k in ('status', 'channels'):
            if req.get(k) is not None:
                sub[k] = req[k]
        if req.get('baim') is not None:
            sub['baim'] = bool(req['baim'])
        # an interval paused for today stays paused until the day's end
        if sub['status'] == 'SNOOZED_TODAY' and sub.get('intvlSubscr'):
            sub['intvlSubscr'].setdefault('serviceDays', {})['pauseEnd'] = now_local().strftime('%Y-%m-%dT23:59:59')
        return self.sub_result(subscrId=sub['subscrId'])

    @staticmethod
    def keep_weekdays(part):
        """Days sent as a bitfield from the begin date (selectedDays) are kept with the weekdays they
        fall on (selectedWeekdays, Monday first), which the subscription's details answer."""
        days = part.get('serviceDays') or {}
        if days.get('selectedDays'):
            begin = parse_date(days.get('beginDate'))
            week = ['0'] * 7
            for i, bit in enumerate(days['selectedDays']):
                if bit == '1':
                    week[(begin + datetime.timedelta(days=i)).weekday()] = '1'
            days['selectedWeekdays'] = ''.join(week)
        return part

    def m_subscr_delete(self, req, common):
        sub = self.subscriptions.get(req.get('subscrId'))
        if sub is None or sub['userId'] != req.get('userId'):
            return self.sub_fail('NO_SUCH_SUBSCRIPTION')
        del self.subscriptions[sub['subscrId']]
        return self.sub_result(subscrId=sub['subscrId'])

    def sub_events(self, sub):
        """What the server pushes for a subscription, sent now: the state of the connection, journey,
        interval or line it monitors (the timetable knows no delays, so each runs on time)."""
        hm = lambda minutes: '%02d:%02d' % divmod(int(minutes) % DAY, 60)
        texts = []
        if sub.get('conSubscr'):
            plan = decode_ctx(sub['conSubscr'].get('ctxRecon') or '')
            texts.append('%s %s - %s %s: on time' % (plan['src']['name'], hm(plan['dep']), plan['dst']['name'], hm(plan['arr'])))
        if sub.get('jnySubscr'):
            trip, _ = self.tt.trip_from_jid(sub['jnySubscr'].get('jid'))
            sid0, sid1 = trip.times[0][0], trip.times[-1][0]
            texts.append('%s %s %s - %s: on time' % (self.tt.products[trip.prodx]['line'], hm(trip.times[0][2]),
                                                      self.locs.stop_place(sid0).name, self.locs.stop_place(sid1).name))
        if sub.get('intvlSubscr'):
            iv = sub['intvlSubscr']
            texts.append('%s - %s from %s for %s min: on time' % ((iv.get('depLoc') or {}).get('name'), (iv.get('arrLoc') or {}).get('name'),
                                                                  hm(parse_time(iv.get('time'))), iv.get('period')))
        if sub.get('statSubscr'):
            lines = [f.get('value') for f in sub['statSubscr'].get('jnyFltrL') or []]
            texts.append('%s: on time' % ', '.join(str(l) for l in lines))
        now = now_local()
        return [{'text': t, 'lModDate': fmt_date(now), 'lModTime': now.strftime('%H%M%S')} for t in texts]

    def m_subscr_details(self, req, common):
        sub = self.subscriptions.get(req.get('subscrId'))
        if sub is None or sub['userId'] != req.get('userId'):
            return self.sub_fail('NO_SUCH_SUBSCRIPTION')
        return self.sub_result(details=dict(sub, eventHistory=self.sub_events(sub)))

    def m_subscr_search(self, req, common):
        if req.get('userId') not in self.users:
            return self.sub_fail('NO_SUCH_USER')
        res = self.sub_result()
        for k in self.SUB_KINDS:
            res[k + 'L'] = [s[k] for s in self.subscriptions.values() if s['userId'] == req['userId'] and k in s]
        return res


def strip_nones(value):
    if isinstance(value, dict):
        return {k: strip_nones(v) for k, v in value.items() if v is not None}
    if isinstance(value, list):
        return [strip_nones(v) for v in value]
    return value


def make_handler(server):
    class Handler(BaseHTTPRequestHandler):
        protocol_version = 'HTTP/1.1'

        def _answer(self, raw):
            try:
                request = json.loads(raw)
            except (ValueError, TypeError):
                self._send(400, {'err': 'PARSE', 'errTxt': 'request is not HCI JSON', 'svcResL': []})
                return
            self._send(200, server.answer(request))

        def _send(self, status, body):
            data = json.dumps(strip_nones(body), ensure_ascii=False).encode('utf-8')
            self.send_response(status)
            self.send_header('Content-Type', 'application/json; charset=utf-8')
            self.send_header('Content-Length', str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        def do_POST(self):
            length = int(self.headers.get('Content-Length') or 0)
            raw = self.rfile.read(length).decode('utf-8') if length else ''
            if not raw.strip():
                raw = self._json_from_path()
            self._answer(raw)

        def _json_from_path(self):
            path = unquote(self.path)
            i = path.find('{')
            return path[i:] if i >= 0 else ''

        def do_GET(self):
            raw = self._json_from_path()
            if not raw:
                self._send(200, {'ver': '1.0', 'err': 'OK', 'svcResL': [], 'info': 'HCI stand-in server'})
                return
            self._answer(raw)

        def log_message(self, fmt, *args):
            if os.environ.get('HCI_STUB_QUIET') != '1':
                super().log_message(fmt, *args)

    return Handler




def main():
    here = os.path.dirname(os.path.abspath(__file__))
    parser = argparse.ArgumentParser(description='HCI timetable stand-in server')
    parser.add_argument('--port', type=int, default=8089)
    parser.add_argument('--host', default='127.0.0.1')
    parser.add_argument('--data', default=os.path.join(here, 'timetable.json'))
    args = parser.parse_args()
    server = HciServer(args.data)
    httpd = ThreadingHTTPServer((args.host, args.port), make_handler(server))
    print('HCI stand-in server on http://%s:%d/ (data %s)' % (args.host, args.port, args.data), flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
