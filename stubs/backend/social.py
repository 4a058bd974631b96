# Part of the backend stand-in (server.py): Facebook's, LinkedIn's and Tumblr's posting calls, as socialhub.SocialShare makes them.
"""Stands in for graph.facebook.com, api.linkedin.com and api.tumblr.com; the app's places_url setting sends those
hosts to /places/<host>/ here. POST graph.facebook.com/me/feed (message) or me/photos (message, picture "source"),
POST api.linkedin.com/v1/people/~/shares (comment, picture "source"), POST api.tumblr.com/v2/blog/<blog>/post (body,
picture "source"), each with access_token: the account the app's sign-in stand-ins signed in. A post without an
account is refused as each network refuses it; the posts are kept per network and, with the tweets of twitter.py,
listed by GET /social/posts."""
import re
import time

srv = None
# host: (network, posting path, text field)
NETWORKS = {'graph.facebook.com': ('facebook', r'me/(feed|photos)', 'message'),
            'api.linkedin.com': ('linkedin', r'v1/people/~/shares', 'comment'),
            'api.tumblr.com': ('tumblr', r'v2/blog/[^/]+/post', 'body')}


def bind(server):
    global srv
    srv = server


def posts():
    """GET /social/posts: what each network kept."""
    out = dict(srv.STATE.get('social', {}))
    out['twitter'] = srv.STATE.get('twitter', {}).get('tweets', [])
    return out


def refused(network, why):
    if network == 'facebook':
        return 400, {'error': {'message': why, 'type': 'OAuthException', 'code': 2500}}
    if network == 'linkedin':
        return 401, '<?xml version="1.0" encoding="UTF-8"?><error><status>401</status><message>%s</message></error>' % why
    return 401, {'meta': {'status': 401, 'msg': why}, 'response': []}


def answer(path, h):
    """POST /places/<host>/<path>: (http code, body), or None for a call not stood in for."""
    host, _, rest = path.partition('/')
    if host not in NETWORKS or not re.fullmatch(NETWORKS[host][1], rest):
        return None
    network, _, field = NETWORKS[host]
    account, text = str(h.fields.get('access_token') or ''), str(h.fields.get(field) or '')
    picture = sum(len(data) for _, data in h.files.values())
    if not account:
        return refused(network, 'Not signed in: an access token is required.')
    if not text.strip() and not picture:
        return 400, refused(network, 'Nothing to post.')[1]
    kept = srv.STATE.setdefault('social', {}).setdefault(network, [])
    kept.append({'id': len(kept) + 1, 'account': account, 'text': text, 'picture': picture,
                 'time': time.strftime('%Y-%m-%dT%H:%M:%S')})
    n = len(kept)
    if network == 'facebook':
        return {'id': '%s_%d' % (account, n), 'post_id': '%s_%d' % (account, n)}
    if network == 'linkedin':
        return 201, ('<?xml version="1.0" encoding="UTF-8"?><update><update-key>UPDATE-%s-%d</update-key>'
                     '<update-url>http://linkedin.example/updates/%d</update-url></update>' % (account, n, n))
    return 201, {'meta': {'status': 201, 'msg': 'Created'}, 'response': {'id': n}}
