#!/usr/bin/env python3
"""Stand-in for the booking backend (sales platform, xbook) of the mobility providers.

What it is: a small working replacement for the providers' servers, which can't be had. It
answers the requests the app's BookingService and SpfService send under /api/b2c/m/v1 for bikes
(nextbike), scooters (TIER), taxis and the e-mobility provider's cars and pedelecs (stadtmobil):
offers for a vehicle at a place, orders (place, confirm, status, details), the usage of an
order (status, codes, price), operations on a usage (open the box, unlock, pause, resume, end,
cancel; a pedelec ends only where it has a return place) and the list of usages, and the customer's entitlement list (POST /entitlement). Orders live in memory only; states and prices are computed from the
requests (booking context, order items, operation times and end positions).
A confirmed order is the customer's entitlement (ticket): its id is the order number, and
GET /entitlement/{id}/order answers the order as the sales platform's order response (items with
the booked offer, the ride's request properties and the provider's contact).
Identity checks (IdNow) get a plain answer: no identity cards, no check result.

Run: python3 stubs/booking/booking_stub.py [--port 8094]
The app reaches it through SALES_PLATFORM_URL = http://127.0.0.1:8094 in its config.
"""

import argparse
import hashlib
import itertools
import json
import math
import re
import threading
import time
import uuid
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

API = "/api/b2c/m/v1"

# Tariffs of the providers, in cents and seconds.
TARIFFS = {
    "nextbike": {"rentalFreeTimeInSec": 1800, "rentalRunningPrice": 100, "rentalRunningIntervalInSec": 1800,
                 "currency": "EUR"},
    "tier": {"rentalStartPrice": 100, "rentalRunningPricePerMinute": 19, "currency": "EUR"},
    "taxi": {"baseFare": 390, "pricePerKm": 200, "currency": "EUR"},
    "emobil": {"pricePerHour": {"CAR": 450, "BIKE": 150}, "currency": "EUR"},
}

# The providers as the sales platform names them, with their product, order flow (a taxi is
# booked ahead, bikes and scooters start on confirmation) and contact.
PROVIDERS = {
    "nextbike": {"name": "nextbike", "provider": "nextbike", "product": "bike_rental", "flow": "instant",
                 "supportHotline": "+49 30 0000001"},
    "tier": {"name": "TIER", "provider": "tier", "product": "scooter_rental", "flow": "instant",
             "supportHotline": "+49 30 0000002"},
    "taxi": {"name": "Taxi Deutschland", "provider": "taxi_deutschland", "product": "taxi_ride",
             "flow": "reservation", "supportHotline": "+49 69 0000003"},
    "emobil": {"name": "stadtmobil e-mobil", "provider": "stadtmobil_emobil", "product": "vehicle_rental",
               "flow": "reservation", "supportHotline": "+49 711 0000004"},
}

# The e-mobility provider's stations: its cars and pedelecs are taken from a station's box and
# pedelecs are returned to a station within RETURN_RADIUS_KM of where they were taken.
STATIONS = [
    {"id": "st-hbf", "name": "Hauptbahnhof Sued", "lat": 50.1065, "lon": 8.6630},
    {"id": "st-kon", "name": "Konstablerwache", "lat": 50.1146, "lon": 8.6877},
    {"id": "st-west", "name": "Westbahnhof", "lat": 50.1195, "lon": 8.6393},
]
RETURN_RADIUS_KM = 5.0

# A booking that has not ended holds for at most a day of rental from its start (or its order).
RENTAL_MAX_MS = 24 * 3600 * 1000

# State of a usage as the sales platform reports it (UsageState), by the stub's order status.
USAGE_STATES = {
    "BOOKED": "NOT_USED_YET",
    "IN_USE": "IN_USE",
    "PAUSED": "IN_USE",
    "USAGE_ENDED": "USAGE_CANCELLED",
    "USAGE_ENDED_AND_PRICE_AVAILABLE": "USAGE_ENDED_PRICE_AVAILABLE",
}

# Operations a usage allows in each of its states (a booked e-mobility vehicle also allows
# START_USAGE, which opens its box: see operations_of).
OPERATIONS = {
    "BOOKED": ["CANCEL"],
    "IN_USE": ["UNLOCK_VEHICLE", "PAUSE_USAGE", "END_USAGE"],
    "PAUSED": ["RESUME_USAGE", "END_USAGE"],
    "USAGE_ENDED": [],
    "USAGE_ENDED_AND_PRICE_AVAILABLE": [],
}

lock = threading.Lock()
counter = itertools.count(1)
offers = {}      # itemId -> offer (providerId, context, properties)
orders = {}      # orderNumber -> order
operations = {}  # operationId -> operation


def now_ms():
    return int(time.time() * 1000)


def iso(ms):
    if ms is None:
        return None
    return datetime.fromtimestamp(ms / 1000, timezone.utc).strftime("%Y-%m-%dT%H:%M:%S.") + "%03dZ" % (ms % 1000)


def parse_position(text):
    """A booking context "provider@lat,lng[/vehicle]" names the place; None when it has none."""
    m = re.search(r"(-?\d+(?:\.\d+)?),(-?\d+(?:\.\d+)?)", text or "")
    return {"lat": float(m.group(1)), "lon": float(m.group(2))} if m else None


def distance_km(a, b):
    if not a or not b:
        return 0.0
    lat1, lon1, lat2, lon2 = map(math.radians, (a["lat"], a["lon"], b["lat"], b["lon"]))
    h = math.sin((lat2 - lat1) / 2) ** 2 + math.cos(lat1) * math.cos(lat2) * math.sin((lon2 - lon1) / 2) ** 2
    return 6371.0 * 2 * math.asin(math.sqrt(h))


def error(code, detail=None, status=400):
    return status, {"errors": [{"code": code, "detail": detail, "errorCode": code, "ref": detail}]}


def operations_of(order):
    allowed = OPERATIONS.get(order["status"], [])
    if order["providerId"] == "emobil" and order["status"] == "BOOKED":
        allowed = ["START_USAGE"] + allowed
    return allowed


def station_near(position):
    """The station nearest to a position, or None when none is within RETURN_RADIUS_KM."""
    near = [(distance_km(position, st), st) for st in STATIONS] if position else []
    near = [x for x in near if x[0] <= RETURN_RADIUS_KM]
    return min(near, key=lambda x: x[0])[1] if near else None


def return_places(order):
    """Stations a pedelec may be returned to: those near where it was taken (none for a car, which
    goes back to its own box)."""
    if order["providerId"] != "emobil" or offers[order["itemId"]]["properties"].get("bookeeType") != "BIKE":
        return []
    start = order.get("startLocation")
    return [{"id": st["id"], "name": st["name"]} for st in STATIONS
            if start and distance_km(start, st) <= RETURN_RADIUS_KM]


def price_of(order):
    """Price in cents of a usage from its times and positions, by the provider's tariff."""
    provider, tariff = order["providerId"], TARIFFS.get(order["providerId"], {})
    end = order.get("endTime") or now_ms()
    seconds = max(0, (end - (order.get("startTime") or end)) // 1000)
    if order["status"] == "USAGE_ENDED":  # cancelled before use
        amount = 0
    elif provider == "nextbike":
        charged = max(0, seconds - tariff["rentalFreeTimeInSec"])
        amount = math.ceil(charged / tariff["rentalRunningIntervalInSec"]) * tariff["rentalRunningPrice"]
    elif provider == "tier":
        amount = tariff["rentalStartPrice"] + math.ceil(seconds / 60) * tariff["rentalRunningPricePerMinute"]
    elif provider == "taxi":
        amount = tariff["baseFare"] + round(distance_km(order.get("startLocation"), order.get("endLocation"))
                                            * tariff["pricePerKm"])
    elif provider == "emobil":
        kind = offers[order["itemId"]]["properties"].get("bookeeType") or "CAR"
        amount = math.ceil(seconds / 3600) * tariff["pricePerHour"].get(kind, 0)
    else:
        amount = 0
    return {"amount": amount, "currency": tariff.get("currency", "EUR")}


def usage_of(order):
    provider = order["providerId"]
    started = iso(order.get("startTime"))
    if provider == "nextbike":
        # The bike's code lock opens with the order's code; the bike is returned through the app.
        props = {"type": "nextbike", "rentalId": order["bookingNumber"], "code": order["code"],
                 "bikeType": "classic", "bikeNumber": order["vehicle"], "lockTypes": ["analog_code_lock"],
                 "returnViaApp": True, "startTime": started, "endTime": iso(order.get("endTime")),
                 "startLocation": geo(order.get("startLocation")), "endLocation": geo(order.get("endLocation"))}
    elif provider == "tier":
        # The battery drains one percent a minute of use.
        minutes = ((order.get("endTime") or now_ms()) - (order.get("startTime") or now_ms())) // 60000
        vehicle = int(order["vehicle"]) if order["vehicle"].isdigit() else order["vehicle"]
        props = {"type": "tier", "vehicleCode": vehicle, "batteryLevel": max(5, 90 - minutes)}
    elif provider == "emobil":
        # The vehicle's box at the station: its number follows from the order's code.
        station = station_near(order.get("startLocation"))
        number = int(order["code"]) % 8 + 1
        props = {"boxName": "%s %d" % (station["name"] if station else "Box", number), "number": number,
                 "detail": order.get("returnedTo") or "Box %d" % number, "returnPlaces": return_places(order) or None}
    else:
        props = {"type": "timed", "startTime": started, "endTime": iso(order.get("endTime")),
                 "startLocation": geo(order.get("startLocation")), "endLocation": geo(order.get("endLocation"))}
        if provider == "taxi":
            props.update(taxi_of(order))
    ended = order["status"] == "USAGE_ENDED_AND_PRICE_AVAILABLE"
    return {
        "id": order["orderNumber"], "orderId": order["orderNumber"], "providerId": provider,
        "provider": PROVIDERS[provider]["provider"], "status": order["status"],
        "state": USAGE_STATES.get(order["status"], "UNKNOWN"), "code": order["code"] if provider != "taxi" else None,
        "info": "unlocked" if order.get("unlocked") else None,
        "bookingNumber": order["bookingNumber"], "bookingId": order["bookingNumber"],
        "createdAt": iso(order["created"]),
        # The operations run on this usage so far (the sales platform's usage shape); the ones it
        # allows now are answered by GET /usage/{id}/operation(s).
        "operations": [{"operationUid": op["operationId"], "operation": op["operation"],
                        "operationState": op["operationState"], "failReason": op["failReason"]}
                       for op in operations.values() if op["orderNumber"] == order["orderNumber"]],
        "descriptor": {"properties": props, "price": price_of(order) if ended else None,
                       "currentPrice": price_of(order) if order.get("startTime") else None},
    }


def taxi_of(order):
    """The taxi the provider sends for a booked ride, named after the order's code."""
    return {"vehicleName": "Taxi %s" % order["code"], "licensePlate": "F-TX %s" % order["code"]}


def geo(position):
    return {"lat": position["lat"], "lng": position["lon"]} if position else None


def customer_of(order):
    """The customer who placed the order, known to the stub only by the bearer token sent."""
    uid = uuid.uuid5(uuid.NAMESPACE_URL, "customer:" + (order.get("customer") or "anonymous"))
    number = "%08d" % (uid.int % 100000000)
    return {"uuid": str(uid), "email": "%s@customers.invalid" % number, "customerNumber": number,
            "firstName": "", "lastName": "", "unregistered": order.get("customer") is None}


def entitlement_order(order):
    """The order of an entitlement (a confirmed order) as the sales platform's order response."""
    offer, provider = offers[order["itemId"]], PROVIDERS[order["providerId"]]
    params, price = offer["properties"], price_of(order)
    if order["providerId"] == "taxi":
        features = params.get("features") or []
        request = {"origin": geo(order.get("startLocation")), "destination": geo(order.get("endLocation")),
                   "startTime": params.get("time") or iso(order.get("startTime")), "end": iso(order.get("endTime")),
                   "message": params.get("message") or None, "stops": [], "lines": [],
                   "amenities": ["LARGE_AREA" if "LARGE" in features else "SMALL_AREA"]}
        offer_props, contact = {}, {"providerContact": {"name": provider["name"],
                                                         "supportHotline": provider["supportHotline"]}}
    elif order["providerId"] == "tier":
        position = order.get("startLocation")
        request = dict(geo(position), vehicleId=order["vehicle"]) if position else None
        tariff = TARIFFS["tier"]
        offer_props = {"currency": tariff["currency"], "rentalStartPrice": tariff["rentalStartPrice"],
                       "rentalRunningPricePerMinute": tariff["rentalRunningPricePerMinute"]}
        contact = {"contact": {"name": provider["name"], "supportHotline": provider["supportHotline"]}}
    elif order["providerId"] == "emobil":
        station = station_near(order.get("startLocation"))
        request = None
        offer_props = {"licensePlate": order["vehicle"], "placeId": station["id"] if station else None,
                       "placeName": station["name"] if station else None,
                       "bookeeType": params.get("bookeeType") or "CAR"}
        contact = {"contact": {"name": provider["name"], "supportHotline": provider["supportHotline"]}}
    else:
        request, contact = None, None
        offer_props = order_details(order)["orderItems"][0]["offer"]["properties"]
    item = {
        "offer": {"id": order["itemId"], "context": offer["context"], "flow": provider["flow"],
                  "name": provider["name"], "product": provider["product"], "provider": provider["provider"],
                  "price": price["amount"], "currency": price["currency"],
                  "estimatedPrice": not order["status"].startswith("USAGE_ENDED"),
                  "offerProperties": offer_props, "requestProperties": request},
        "bookingInformation": {"bookingId": order["bookingNumber"], "bookingTime": iso(order.get("startTime")),
                               "ticketId": order["orderNumber"], "properties": contact},
    }
    states = ["ORDER_VALID"] + (["ORDER_COMPLETED"] if order["orderStatus"] == "ORDER_COMPLETED" else [])
    return {"id": int(order["orderNumber"]), "createdAt": iso(order["created"]),
            "orderNumber": order["orderNumber"], "orderProcessId": "P-" + order["orderNumber"],
            "states": states, "customer": customer_of(order), "items": [item],
            "totalPriceWithTax": price["amount"]}


def entitlement_of(order):
    """A confirmed order as an entry of the customer's entitlement list (the ticket wallet): its
    link opens the booking details of the provider's usage."""
    provider, price = PROVIDERS[order["providerId"]], price_of(order)
    ended = order["status"].startswith("USAGE_ENDED")
    return {"id": order["orderNumber"], "bookingId": order["bookingNumber"], "name": provider["name"],
            "description": "%s %s" % (provider["name"], order["vehicle"] or order["bookingNumber"]),
            "price": "%d,%02d %s" % (price["amount"] // 100, price["amount"] % 100, price["currency"]),
            "status": ("CANCELLED" if order["status"] == "USAGE_ENDED" else "EXPIRED") if ended else "ACTIVE",
            "timeBought": iso(order["created"]), "timeValidStart": iso(order.get("startTime") or order["created"]),
            "timeValidEnd": iso(order.get("endTime") or (order.get("startTime") or order["created"]) + RENTAL_MAX_MS), "type": provider["product"],
            "url": "msp://open?entitlement=%s&provider=%s" % (order["orderNumber"], provider["provider"])}


def order_details(order):
    offer = offers[order["itemId"]]
    kind = offer["providerId"] if offer["providerId"] in ("nextbike", "tier") else "item"
    item = {"type": kind, "itemId": order["itemId"]}
    if kind == "nextbike":
        tariff = TARIFFS["nextbike"]
        item["offer"] = {"properties": {"bikeType": "classic", "bikeState": "ok",
                                        "lockTypes": ["analog_code_lock"],
                                        "rentalRunningPrice": tariff["rentalRunningPrice"],
                                        "rentalRunningIntervalInSec": tariff["rentalRunningIntervalInSec"],
                                        "rentalFreeTimeInSec": tariff["rentalFreeTimeInSec"]}}
    elif kind == "tier":
        tariff = TARIFFS["tier"]
        item["offer"] = {"properties": {"priceFrom": tariff["rentalStartPrice"],
                                        "priceTo": tariff["rentalStartPrice"] + 30 * tariff["rentalRunningPricePerMinute"],
                                        "priceLabel": "EUR"}}
    return {"id": order["orderNumber"], "orderNumber": order["orderNumber"], "status": order["orderStatus"],
            "orderItems": [item],
            "passengers": [{"userAccount": {"contact": {"type": "provider",
                                                        "providerContact": {"name": offer["providerId"].capitalize(),
                                                                            "phone": None}}}}]}


def make_offer(body):
    provider = body.get("providerId") or "unknown"
    context = body.get("context") or ""
    if provider not in TARIFFS:
        return error("FAILED_TO_CALL_XBOOK", "BOOKEE_NOT_AVAILABLE")
    item_id = "%s-%d" % (provider, next(counter))
    offers[item_id] = {"providerId": provider, "context": context, "properties": body.get("properties") or {}}
    params = body.get("properties") or {}
    # A tariff by kind of vehicle (e-mobility: car or pedelec) offers the price of the kind asked for.
    props = [{"key": k, "value": str(v.get(params.get("bookeeType") or "CAR") if isinstance(v, dict) else v)}
             for k, v in TARIFFS[provider].items()]
    if provider == "taxi":
        props.append({"key": "time", "value": params.get("time") or iso(now_ms())})
        props += [{"key": "feature", "value": f} for f in params.get("features") or [] if f]
    return 200, {"offers": [{"serviceOffers": [{"itemId": item_id, "properties": props}]}]}


def place_order(body, token=None):
    items = body.get("items") or []
    if len(items) != 1 or items[0].get("itemId") not in offers:
        return error("INVALID_ORDER", "UNKNOWN_ITEM")
    item_id = items[0]["itemId"]
    offer = offers[item_id]
    # The context names the vehicle after its position ("provider@lat,lng/vehicle"); a taxi's has none.
    vehicle = offer["context"].split("/")[-1] if "/" in offer["context"] else ""
    # A vehicle in use by another order can't be booked again.
    for other in orders.values():
        if other["providerId"] == offer["providerId"] and other["vehicle"] == vehicle and vehicle \
                and other["status"] in ("BOOKED", "IN_USE", "PAUSED"):
            return error("FAILED_TO_CALL_XBOOK", "BOOKEE_NOT_AVAILABLE")
    number = "%08d" % (next(counter) * 7919 % 100000000)
    orders[number] = {
        "orderNumber": number, "itemId": item_id, "providerId": offer["providerId"], "vehicle": vehicle,
        "orderStatus": "ORDER_VALID", "status": "ORDERED", "created": now_ms(),
        "bookingNumber": "B-" + number[-6:],
        "code": "%04d" % (int(number) % 10000),
        "startLocation": parse_position(offer["context"]), "endLocation": None,
        "startTime": None, "endTime": None, "unlocked": False, "customer": token,
    }
    return 200, {"orderNumber": number}


def confirm(order):
    if order["orderStatus"] == "ORDER_VALID":
        order["orderStatus"] = "ORDER_COMPLETED"
        order["status"] = "BOOKED" if PROVIDERS[order["providerId"]]["flow"] == "reservation" else "IN_USE"
        order["startTime"] = now_ms()
    return 200, {}


def start_operation(order, body):
    name = body.get("operation") or body.get("type")
    places = return_places(order)
    place = (body.get("parameters") or {}).get("returnToPlaceId")
    if name == "END_USAGE" and offers[order["itemId"]]["properties"].get("bookeeType") == "BIKE" \
            and (not places or (place and place not in [p["id"] for p in places])):
        # A pedelec must be returned to one of its return places; without one the provider refuses.
        return error("FAILED_TO_CALL_XBOOK", "LOCATION_NOT_ACCEPTABLE_FOR_BOOKEE")
    op_id = "op-%d" % next(counter)
    allowed = name in operations_of(order)
    operations[op_id] = {"operationId": op_id, "operation": name, "orderNumber": order["orderNumber"],
                         "parameters": body.get("parameters") or {}, "operationState": "NEW",
                         "failReason": None if allowed else "operation %s not allowed in %s" % (name, order["status"])}
    return 200, {"operationId": op_id}


def settle_operation(op):
    """The provider answers an operation on its first poll: it is applied, or it fails."""
    if op["operationState"] != "NEW":
        return
    order = orders[op["orderNumber"]]
    if op["failReason"] or op["operation"] not in operations_of(order):
        op["operationState"] = "FAILED"
        op["failReason"] = op["failReason"] or "operation not allowed"
        return
    params, name = op["parameters"], op["operation"]
    if params.get("lat") is not None and params.get("lng") is not None:
        order["endLocation"] = {"lat": params["lat"], "lon": params["lng"]}
    # A pedelec goes back to the return place named, else to the first one (its own station).
    places = [p["id"] for p in return_places(order)]
    place = next((st for st in STATIONS if st["id"] == (params.get("returnToPlaceId") or (places or [None])[0])), None)
    if place and name == "END_USAGE":
        order["endLocation"], order["returnedTo"] = {"lat": place["lat"], "lon": place["lon"]}, place["name"]
    if name == "UNLOCK_VEHICLE":
        order["unlocked"] = True
    elif name == "START_USAGE":
        order["status"] = "IN_USE"
    elif name == "PAUSE_USAGE":
        order["status"] = "PAUSED"
    elif name == "RESUME_USAGE":
        order["status"] = "IN_USE"
    elif name == "END_USAGE":
        order["status"] = "USAGE_ENDED_AND_PRICE_AVAILABLE"
        order["endTime"] = now_ms()
    elif name == "CANCEL":
        order["status"] = "USAGE_ENDED"
        order["endTime"] = now_ms()
    op["operationState"] = "ACCEPTED"


def route(method, path, body, token=None):
    if not path.startswith(API):
        return 404, {"errors": [{"code": "NOT_FOUND", "detail": path}]}
    parts = [p for p in path[len(API):].split("/") if p]
    with lock:
        if method == "POST" and parts == ["offer"]:
            return make_offer(body)
        if method == "POST" and parts == ["order"]:
            return place_order(body, token)
        if method == "POST" and parts == ["bookee-context"]:
            origin = ((body.get("parameters") or {}).get("origin")) or {}
            if origin.get("lat") is None or origin.get("lng") is None:
                return error("INVALID_BOOKING_CONTEXT")
            return 200, {"bookingContext": "taxi@%s,%s" % (origin["lat"], origin["lng"])}
        if method == "POST" and len(parts) == 3 and parts[0] == "provider" and parts[2] == "terms":
            return 200, {}
        if method == "POST" and len(parts) == 5 and parts[0] == "provider" and parts[4] == "flash":
            return 200, {}
        if method == "GET" and parts == ["identity-cards"]:
            return 200, {"identityCards": []}
        if method == "POST" and len(parts) == 2 and parts[0] == "identity-cards":
            return 200, {"result": None}
        if method == "GET" and parts == ["usage"]:
            used = [o for o in orders.values() if o["orderStatus"] == "ORDER_COMPLETED"]
            used.sort(key=lambda o: o["created"], reverse=True)
            return 200, {"usages": [usage_of(o) for o in used]}
        if method == "POST" and parts == ["entitlement"]:
            # The entitlement list of the customer named by the bearer token, newest first.
            own = [o for o in orders.values() if o["orderStatus"] == "ORDER_COMPLETED" and o["customer"] == token]
            own.sort(key=lambda o: o["created"], reverse=True)
            return 200, {"metaData": [entitlement_of(o) for o in own]}
        if method == "GET" and len(parts) == 3 and parts[0] == "entitlement" and parts[2] == "order":
            # An entitlement is the ticket of a confirmed order; its id is the order number.
            order = orders.get(parts[1])
            if order is None or order["orderStatus"] != "ORDER_COMPLETED":
                return error("ENTITLEMENT_NOT_FOUND", parts[1], 404)
            return 200, entitlement_order(order)
        if len(parts) >= 2 and parts[0] in ("order", "usage"):
            order = orders.get(parts[1])
            if order is None:
                return error("ORDER_NOT_FOUND", parts[1], 404)
            rest = parts[2:]
            if parts[0] == "order":
                if method == "POST" and rest == ["confirm"]:
                    return confirm(order)
                if method == "GET" and rest == ["status"]:
                    return 200, {"status": order["orderStatus"]}
                if method == "GET" and not rest:
                    return 200, order_details(order)
            else:
                if order["orderStatus"] != "ORDER_COMPLETED":
                    return error("USAGE_NOT_FOUND", parts[1], 404)
                if method == "GET" and not rest:
                    return 200, usage_of(order)
                if method == "GET" and rest == ["operations"]:
                    return 200, {"operations": operations_of(order)}
                if method == "GET" and rest == ["operation"]:
                    return 200, {"operations": [{"type": o, "operation": o}
                                                for o in operations_of(order)]}
                if method == "POST" and rest == ["operation"]:
                    return start_operation(order, body)
                if method == "GET" and len(rest) == 2 and rest[0] == "operation":
                    op = operations.get(rest[1])
                    if op is None or op["orderNumber"] != order["orderNumber"]:
                        return error("OPERATION_NOT_FOUND", rest[1], 404)
                    answer = {k: op[k] for k in ("operationId", "operation", "operationState", "failReason")}
                    settle_operation(op)
                    return 200, answer
    return 404, {"errors": [{"code": "NOT_FOUND", "detail": "%s %s" % (method, path)}]}


class Handler(BaseHTTPRequestHandler):
    def _serve(self, method):
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        try:
            body = json.loads(raw) if raw.strip() else {}
        except ValueError:
            status, answer = error("INVALID_JSON")
        else:
            auth = self.headers.get("Authorization") or ""
            token = auth[len("Bearer "):] if auth.startswith("Bearer ") else None
            status, answer = route(method, self.path.split("?")[0], body if isinstance(body, dict) else {}, token)
        data = json.dumps(answer).encode()
        # The entitlement list carries its content's hash as ETag; a request naming it gets 304.
        etag = '"%s"' % hashlib.sha1(data).hexdigest() if self.path.split("?")[0] == API + "/entitlement" else None
        if etag and status == 200 and self.headers.get("If-None-Match") == etag:
            status, data = 304, b""
        self.send_response(status)
        if etag:
            self.send_header("ETag", etag)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self._serve("GET")

    def do_POST(self):
        self._serve("POST")

    def do_PUT(self):
        self._serve("PUT")

    def log_message(self, fmt, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8094)
    parser.add_argument("--host", default="127.0.0.1")
    args = parser.parse_args()
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print("booking stub on http://%s:%d%s" % (args.host, args.port, API), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
