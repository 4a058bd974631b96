# Stands in for the third-party place services the app calls by their own hosts: the venue search
# (api.foursquare.com/v2/venues/search) and the maps geocoder (maps.googleapis.com/maps/api/geocode/json).
"""Places stand-in: answers venue searches and geocoder look-ups from the data file places.json.

The backend stand-in serves it under /places/<host>/<path> (GET); the app's places_url setting sends
the hard-coded hosts there. Venue search: ll=lat,lng (required), radius (metres), query (matched
against venue and category names), categoryId (comma list), limit. Geocoder: address (matched
against venue names, addresses and the data file's areas).
"""
import json
import math
import os

DATA = os.environ.get('PLACES_DATA') or os.path.join(os.path.dirname(os.path.abspath(__file__)), 'places.json')


def load():
    with open(DATA, encoding='utf-8') as f:
        return json.load(f)


def metres(lat1, lng1, lat2, lng2):
    r = 6371000.0
    p1, p2 = math.radians(lat1), math.radians(lat2)
    dp, dl = p2 - p1, math.radians(lng2 - lng1)
    a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return int(round(2 * r * math.asin(math.sqrt(a))))


def venues_search(q):
    try:
        lat, lng = (float(x) for x in q.get('ll', '').split(','))
    except ValueError:
        return 400, {'meta': {'code': 400, 'errorType': 'param_error',
                              'errorDetail': 'Must provide parameter ll'}, 'response': {}}
    radius = float(q.get('radius') or 100000)
    words = q.get('query', '').lower().split()
    cats = [c for c in q.get('categoryId', '').split(',') if c]
    limit = int(q.get('limit') or 30)
    out = []
    for v in load()['venues']:
        d = metres(lat, lng, v['location']['lat'], v['location']['lng'])
        text = ' '.join([v['name']] + [c['name'] for c in v['categories']] + v.get('tags', [])).lower()
        if d > radius or (words and not all(w in text for w in words)) \
                or (cats and not any(c['id'] in cats for c in v['categories'])):
            continue
        venue = {k: v[k] for k in ('id', 'name', 'categories')}
        venue['location'] = dict(v['location'], distance=d)
        out.append(venue)
    return 200, {'meta': {'code': 200}, 'response': {'venues': out[:limit]}}


def geocode(q):
    want = q.get('address', '').replace('+', ' ').lower().strip()
    data = load()
    found = [] if not want else [
        {'formatted_address': ', '.join(x for x in (p.get('address'), p.get('city')) if x) or p['name'],
         'geometry': {'location': {'lat': p['lat'], 'lng': p['lng']}}}
        for p in [dict(v['location'], name=v['name']) for v in data['venues']] + data['areas']
        if want in p['name'].lower() or want in (p.get('address') or '').lower()]
    return 200, {'status': 'OK' if found else 'ZERO_RESULTS', 'results': found}


def answer(path, q):
    """(status, JSON body) for GET /places/<host>/<path>."""
    if path.startswith('api.foursquare.com/v2/venues/search'):
        return venues_search(q)
    if path.startswith('maps.googleapis.com/maps/api/geocode/json'):
        return geocode(q)
    return 404, {'meta': {'code': 404, 'errorDetail': 'not served by the places stand-in'}}
