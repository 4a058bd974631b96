# Part of the backend stand-in (server.py): Twitter's sign-in (OAuth 1.0a) and status updates, as twitter4j calls them.
"""Stands in for api.twitter.com; the app's twitter4j.properties points twitter4j's OAuth and REST URLs at
/twitter/ here. Sign-in: POST oauth/request_token gives a request token; GET oauth/authenticate?oauth_token=
&screen_name= is the sign-in page, which lets that account in at once and sends the browser on to the
callback with a verifier; POST oauth/access_token trades request token and verifier for an access token.
POST 1.1/statuses/update.json (update_with_media.json with a picture) posts for the access token's account;
the tweets are kept. The tokens are checked, the OAuth signatures are not."""
import re
import secrets
import time
from urllib.parse import unquote, urlencode

srv = None


def bind(server):
    global srv
    srv = server


def oauth(h):
    """The oauth_* parameters of the request's Authorization header (OAuth k="v", ...) and form."""
    o = {k: v for k, v in h.fields.items() if k.startswith('oauth_')}
    o.update({k: unquote(v) for k, v in re.findall(r'(oauth_\w+)="([^"]*)"', h.headers.get('Authorization') or '')})
    return o


def state():
    return srv.STATE.setdefault('twitter', {'request': {}, 'access': {}, 'tweets': []})


def page(path, q, h):
    """GET oauth/authenticate (and authorize): the sign-in page; answers the redirect to the callback."""
    req = state()['request'].get(q.get('oauth_token', ''))
    name = str(q.get('screen_name') or '').strip()
    if not re.fullmatch(r'oauth/(authenticate|authorize)', path) or req is None or not name:
        return False
    req.update(verifier=secrets.token_hex(8), screen_name=name)
    srv.save_state()
    h.send_response(302)
    h.send_header('Location', req['callback'] + ('&' if '?' in req['callback'] else '?')
                  + urlencode({'oauth_token': q['oauth_token'], 'oauth_verifier': req['verifier']}))
    h.send_header('Content-Length', '0')
    h.end_headers()
    return True


def answer(path, h):
    """The POST calls: (http code, body)."""
    o, st = oauth(h), state()
    if path == 'oauth/request_token':
        token = secrets.token_hex(12)
        st['request'][token] = {'callback': o.get('oauth_callback', 'oob')}
        return 'oauth_token=%s&oauth_token_secret=%s&oauth_callback_confirmed=true' % (token, secrets.token_hex(12))
    if path == 'oauth/access_token':
        req = st['request'].get(o.get('oauth_token', ''))
        if req is None or not req.get('verifier') or req['verifier'] != o.get('oauth_verifier'):
            return 401, 'Invalid request token.'
        del st['request'][o['oauth_token']]
        token = '%d-%s' % (len(st['access']) + 1, secrets.token_hex(12))
        st['access'][token] = {'user_id': len(st['access']) + 1, 'screen_name': req['screen_name']}
        return urlencode({'oauth_token': token, 'oauth_token_secret': secrets.token_hex(12),
                          'user_id': st['access'][token]['user_id'], 'screen_name': req['screen_name']})
    acc = st['access'].get(o.get('oauth_token', ''))
    if path in ('1.1/statuses/update.json', '1.1/statuses/update_with_media.json'):
        if acc is None:
            return 401, {'errors': [{'code': 89, 'message': 'Invalid or expired token.'}]}
        text = str(h.fields.get('status') or '')
        if not text.strip() and not h.files:
            return 403, {'errors': [{'code': 170, 'message': 'Missing required parameter: status.'}]}
        media = [len(data) for _, data in h.files.values()]
        st['tweets'].append({'id': len(st['tweets']) + 1, 'screen_name': acc['screen_name'], 'text': text, 'media': media})
        return {'id': len(st['tweets']), 'id_str': str(len(st['tweets'])), 'text': text,
                'created_at': time.strftime('%a %b %d %H:%M:%S +0000 %Y', time.gmtime()),
                'user': {'id': acc['user_id'], 'screen_name': acc['screen_name'], 'name': acc['screen_name']}}
    return 404, {'errors': [{'code': 34, 'message': 'Sorry, that page does not exist.'}]}
