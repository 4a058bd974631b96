# Part of the backend stand-in (server.py): the third-party web searches of the media pickers.
"""Stands in for the GIF search (api.giphy.com/v1/gifs/search) and the web image search
(ajax.googleapis.com/ajax/services/search/images) that the app calls by their own hosts; the app's
places_url setting sends those hosts here (GET /places/<host>/<path>). Each word of a query is a
subject; every result is a plain one-colour picture (GIF or PNG) made for it under files/GIPHY/ or
files/IMAGESEARCH/, its colour taken from the subject, so the same query gives the same pictures.
"""
import hashlib
import os
import struct

srv = None
TOTAL = 60      # results a query has in all; pages are cut from them


def bind(server):
    global srv
    srv = server


def gif(rgb, w, h):
    """A one-colour GIF89a: a clear code before every two pixels keeps the codes 3 bits wide."""
    codes, bits, nbits = [], 0, 0
    pixels = w * h
    for i in range(pixels):
        if i % 2 == 0:
            codes.append(4)
        codes.append(0)
    codes.append(5)
    out = bytearray()
    for c in codes:
        bits |= c << nbits
        nbits += 3
        while nbits >= 8:
            out.append(bits & 0xff)
            bits >>= 8
            nbits -= 8
    if nbits:
        out.append(bits & 0xff)
    blocks = b''.join(bytes([len(out[i:i + 255])]) + bytes(out[i:i + 255]) for i in range(0, len(out), 255))
    return (b'GIF89a' + struct.pack('<HHBBB', w, h, 0x81, 0, 0) + bytes(rgb) + b'\xff\xff\xff' + b'\0\0\0' * 2
            + b',' + struct.pack('<HHHHB', 0, 0, w, h, 0) + b'\x02' + blocks + b'\0;')


def picture(folder, name, color, kind, size):
    """files/<folder>/<name>.<kind>, made on first use; returns its path under files/."""
    d = os.path.join(srv.FILES, folder)
    os.makedirs(d, exist_ok=True)
    full = os.path.join(d, name + '.' + kind)
    if not os.path.exists(full):
        rgb = [int(color[i:i + 2], 16) for i in (0, 2, 4)]
        data = gif(rgb, *size) if kind == 'gif' else srv.png('#' + color, *size)
        with open(full, 'wb') as f:
            f.write(data)
    return folder + '/' + name + '.' + kind


def results(query, start, count, folder, kind, size, base):
    words = [w for w in query.lower().split() if w] or ['']
    out = []
    for n in range(start, min(start + count, TOTAL)):
        subject = words[n % len(words)]
        digest = hashlib.md5(('%s/%d' % (subject, n)).encode()).hexdigest()
        name = '%s_%d' % (''.join(ch for ch in subject if ch.isalnum()) or 'any', n)
        out.append((digest[:8], base + '/files/' + picture(folder, name, digest[:6], kind, size), subject))
    return out


def answer(path, q, base):
    """(status, JSON body) for GET /places/<host>/<path>, or None when the host is not one of these."""
    query = q.get('q', '')
    if path.startswith('api.giphy.com/v1/gifs/search'):
        if not q.get('api_key'):
            return 401, {'message': 'No API key found in request'}
        offset, limit = int(q.get('offset') or 0), int(q.get('limit') or 25)
        found = results(query, offset, limit, 'GIPHY', 'gif', (40, 30), base) if query.strip() else []
        data = [{'id': gid, 'title': subject, 'images': {'downsized': {'url': url},
                 'fixed_width': {'url': url, 'mp4': url[:-4] + '.mp4'}}} for gid, url, subject in found]
        return 200, {'data': data, 'pagination': {'total_count': TOTAL if query.strip() else 0,
                                                  'count': len(data), 'offset': offset}}
    if path.startswith('ajax.googleapis.com/ajax/services/search/images'):
        start, rsz = int(q.get('start') or 0), int(q.get('rsz') or 8)
        if not query.strip():
            return 200, {'responseStatus': 400, 'responseDetails': 'invalid query', 'responseData': None}
        found = results(query, start, rsz, 'IMAGESEARCH', 'png', (160, 120), base)
        return 200, {'responseStatus': 200, 'responseDetails': None, 'responseData': {
            'results': [{'url': url, 'tbUrl': url, 'title': subject, 'imageId': gid} for gid, url, subject in found],
            'cursor': {'currentPageIndex': start // rsz, 'estimatedResultCount': str(TOTAL)}}}
    return None
