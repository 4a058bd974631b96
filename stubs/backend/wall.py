# Part of the backend stand-in (server.py): the wall of posts, kept in server.STATE['wall'].
"""Wall API methods: posts with their audience, likes, comments, views, hidden posts and blocked posters.

server.py registers METHODS; bind() hands over the server module (STATE, user lookups, time).
"""
import os

srv = None
PAGE = 25   # posts in one page of GetMyWallPosts / GetMySelfPosts (the screens ask for the next page at the end of a list of more than 20 rows)


def bind(server):
    global srv
    srv = server


def wall():
    return srv.STATE.setdefault('wall', {'next_id': 1, 'next_comment': 1, 'posts': {}, 'blocked': {}})


def mobile(req, *keys):
    for k in keys:
        if req.get(k):
            return str(req[k]).strip()
    return ''


def post_of(req, *keys):
    return wall()['posts'].get(str(mobile(req, *keys)))


def person(m):
    u = srv.STATE['users'].get(m) or {}
    pic = u.get('ProfilePic') or ''
    return {'USERID': str(u.get('UserId', '')), 'USERNAME': u.get('UserName', m), 'MOBILENO': m,
            'IMEI_NO': u.get('ImeiNo', ''), 'ProfilePic': 'PROFILE_PICS/' + os.path.basename(pic) if pic else ''}


def knows(owner, viewer):
    """True when the viewer is in the owner's phone book (the audience of a friends post)."""
    o, v = srv.STATE['users'].get(owner) or {}, srv.STATE['users'].get(viewer) or {}
    return any(srv.same_number(c.get('NUMBER'), viewer, v.get('CountryCode', '')) for c in o.get('Contacts', []))


def visible(p, viewer):
    if p['MobileNo'] == viewer:
        return True
    if p['MobileNo'] in wall()['blocked'].get(viewer, []):
        return False
    friends = [f for f in str(p.get('FriendsList') or '').replace(';', ',').split(',') if f.strip()]
    if friends:
        return any(f.strip().endswith(viewer) or viewer.endswith(f.strip()) for f in friends)
    return p.get('PostType') == 'public' or knows(p['MobileNo'], viewer)


def file_url(u):
    """A post's file as the server answers it: an uploaded file name (UploadMywallFile) under its folder,
    MYWALL_FILES/<name> (the app prefixes the storage URL); stickers, status pictures and web links as posted."""
    return 'MYWALL_FILES/' + u if u and '/' not in u else u


def shown(p, viewer, details=False):
    likes = p['likes']
    out = dict(person(p['MobileNo']))
    out.update({'ID': p['ID'], 'CREATEDDATE': p['CREATEDDATE'], 'DESCRIPTION': p.get('Description', ''),
                'IMAGEURL': file_url(p.get('FileUrl', '')), 'STATUS_PATH': p.get('StatusPath', ''),
                'likesCount': sum(1 for s in likes.values() if s == '1'),
                'UnlikesCount': sum(1 for s in likes.values() if s == '0'),
                'commentsCount': len(p['comments']), 'ActionUrl': '', 'ActionType': '',
                'ViewsCount': len(p['views']), 'ClicksCount': 0, 'IsUnfurlUrl': p.get('IsUnfurlUrl', 'false'),
                'UnfurlContent': p.get('UnfurlContent', ''), 'SelfView': 1 if viewer in p['views'] else 0,
                'IsLiked': int(likes[viewer]) if viewer in likes else -1,
                'IsHide': 1 if viewer in p['hidden'] else 0, 'FileType': p.get('FileType', 'text'),
                'ThumbnailUrl': file_url(p.get('FileUrl', '')) if p.get('FileType') == 'image' else '',
                'Latitude': p.get('Latitude', ''), 'Longitude': p.get('Longitude', ''),
                'LocationName': p.get('LocationName', ''), 'Location': p.get('LocationAddress', ''),
                'IsOfficialAccountBlock': 0, 'IsCommented': 1 if any(c['MOBILENO'] == viewer for c in p['comments']) else 0,
                'ImageWidth': 0, 'ImageHeight': 0})
    for net in ('Tumblr', 'Linkedin', 'Facebook', 'Twitter', 'Google'):
        out['Is%sShare' % net] = 1 if net in p['shares'].get(viewer, []) else 0
    if details:
        def liker(m, s):
            d = dict(person(m))
            d.update({'CREATEDDATE': p['like_dates'].get(m, ''), 'STATUS': s})
            return d
        out['Likes'] = [liker(m, s) for m, s in likes.items() if s == '1']
        out['UnLikes'] = [liker(m, s) for m, s in likes.items() if s == '0']
        out['Comments'] = [dict(c) for c in p['comments']]
    return out


def PostMywall(req, h):
    u = srv.user_of(req)
    if not u:
        return {'Status': 'Fail', 'Message': 'unknown user'}
    if not str(req.get('Description') or '').strip() and not req.get('FileUrl') and not req.get('Latitude'):
        return {'Status': 'Fail', 'Message': 'empty post'}
    w = wall()
    pid = w['next_id']
    w['next_id'] += 1
    p = {k: str(req.get(k) or '') for k in ('Description', 'FileUrl', 'StatusPath', 'StatusType', 'PostType', 'FriendsList',
                                             'Latitude', 'Longitude', 'LocationName', 'LocationAddress', 'FileType',
                                             'IsUnfurlUrl', 'UnfurlContent')}
    p.update({'ID': pid, 'MobileNo': u['MobileNo'], 'CREATEDDATE': srv.now_str(), 'likes': {}, 'like_dates': {},
              'comments': [], 'views': [], 'hidden': [], 'shares': {}})
    w['posts'][str(pid)] = p
    return {'Status': 'Success', 'WallId': pid}


def posts_page(req, mine):
    viewer = mobile(req, 'MobileNo')
    if viewer not in srv.STATE['users']:
        return {'Status': 'Fail', 'Message': 'unknown user', 'GetMywalls': []}
    before = int(str(req.get('WallID') or req.get('WallId') or '0') or 0)
    owner = mobile(req, 'UserMobileNo', 'ContactNo')
    out = []
    for p in sorted(wall()['posts'].values(), key=lambda p: -p['ID']):
        if before and p['ID'] >= before:
            continue
        if mine and p['MobileNo'] != viewer or owner and p['MobileNo'] != owner or not visible(p, viewer):
            continue
        out.append(shown(p, viewer))
        if len(out) == PAGE:
            break
    return {'Status': 'Success', 'GetMywalls': out}


def GetMyWallPosts(req, h):
    return posts_page(req, False)


def GetMySelfPosts(req, h):
    return posts_page(req, True)


def GetMyWallInfo(req, h):
    viewer, p = mobile(req, 'MobileNo'), post_of(req, 'WallId', 'PostID')
    if not p or not visible(p, viewer):
        return {'Status': 'Fail', 'Message': 'no such post', 'GetMywalls': []}
    if viewer != p['MobileNo'] and viewer not in p['views']:
        p['views'].append(viewer)   # someone else opened the post: a viewer (GetMywallViewedUsers)
    return {'Status': 'Success', 'GetMywalls': [shown(p, viewer, True)]}


def GetMyWallDetails(req, h):
    return GetMyWallInfo({'MobileNo': mobile(req, 'AdminMobileNo', 'MobileNo'), 'WallId': mobile(req, 'PostID', 'WallId')}, h)


def TimeLinelike(req, h):
    viewer, p = mobile(req, 'MobileNo'), post_of(req, 'WallId', 'PostID')
    status = str(req.get('Status') or '')
    if not p or not visible(p, viewer) or status not in ('0', '1'):
        return {'STATUS': 'Fail'}
    if p['likes'].get(viewer) == status:
        del p['likes'][viewer]          # the same choice again takes it back
    else:
        p['likes'][viewer] = status
        p['like_dates'][viewer] = srv.now_str()
    return {'STATUS': 'Success'}


def TimeLineComment(req, h):
    viewer, p = mobile(req, 'MobileNo'), post_of(req, 'WallId', 'PostID')
    text = str(req.get('Comment') or '').strip()
    if not p or not visible(p, viewer) or not text:
        return {'STATUS': 'Fail'}
    w = wall()
    c = dict(person(viewer))
    c.update({'CommentID': str(w['next_comment']), 'CREATEDDATE': srv.now_str(), 'COMMENT': text})
    w['next_comment'] += 1
    p['comments'].append(c)
    return {'STATUS': 'Success', 'ID': c['CommentID']}


def DeleteMyWallComment(req, h):
    viewer, p = mobile(req, 'MobileNo'), post_of(req, 'PostID', 'WallId')
    cid = str(req.get('CommentID') or '')
    if not p:
        return {'STATUS': 'Fail'}
    keep = [c for c in p['comments'] if not (c['CommentID'] == cid and viewer in (c['MOBILENO'], p['MobileNo']))]
    if len(keep) == len(p['comments']):
        return {'STATUS': 'Fail'}
    p['comments'] = keep
    return {'STATUS': 'Success'}


def DeleteMyWallPost(req, h):
    viewer, p = mobile(req, 'MobileNo'), post_of(req, 'PostID', 'WallId')
    if not p or p['MobileNo'] != viewer:
        return {'STATUS': 'Fail'}
    del wall()['posts'][str(p['ID'])]
    return {'STATUS': 'Success'}


def HideMyWall(req, h):
    viewer, p = mobile(req, 'MobileNo'), post_of(req, 'PostID', 'WallId')
    if not p or not visible(p, viewer):
        return {'STATUS': 'Fail'}
    hide = str(req.get('Status') or '').lower() == 'hide'
    if str(req.get('HideType') or 'post').lower() == 'comment':
        cid = str(req.get('CommentID') or '')
        if not any(c['CommentID'] == cid for c in p['comments']):
            return {'STATUS': 'Fail'}
        p['comments'] = [c for c in p['comments'] if c['CommentID'] != cid] if hide else p['comments']
    elif hide and viewer not in p['hidden']:
        p['hidden'].append(viewer)
    elif not hide and viewer in p['hidden']:
        p['hidden'].remove(viewer)
    return {'STATUS': 'Success'}


def UpdateMyWallBlockedContacts(req, h):
    viewer = mobile(req, 'masterContact', 'MobileNo')
    if viewer not in srv.STATE['users']:
        return {'STATUS': 'Fail'}
    numbers = [n.strip() for n in str(req.get('blockedContacts') or '').replace(';', ',').split(',') if n.strip()]
    kind = str(req.get('blockType') or '').upper()
    if not numbers or kind not in ('BLOCK', 'UNBLOCK'):
        return {'STATUS': 'Fail'}
    blocked = wall()['blocked'].setdefault(viewer, [])
    # a phone-book number (+91...) stands for the user registered under it, as posts name their poster
    users = srv.STATE['users']
    numbers = [next((m for m, u in users.items() if srv.same_number(n, m, u.get('CountryCode', ''))), n) for n in numbers]
    for n in numbers:
        if kind == 'BLOCK' and n not in blocked:
            blocked.append(n)
        elif kind == 'UNBLOCK' and n in blocked:
            blocked.remove(n)
    return {'STATUS': 'Success'}


def GetMywallViewedUsers(req, h):
    viewer, p = mobile(req, 'MobileNo'), post_of(req, 'WallId', 'PostID')
    if not p or not visible(p, viewer):
        return {'Status': 'Fail', 'Users': [], 'LikedUsers': []}

    def user(m):
        d = person(m)
        return {'UserName': d['USERNAME'], 'MobileNo': m, 'ImeiNo': d['IMEI_NO'], 'ProfilePic': d['ProfilePic']}
    liked = []
    for m, s in p['likes'].items():
        if s == '1':
            d = user(m)
            d['CreatedDate'] = p['like_dates'].get(m, '')
            liked.append(d)
    return {'Status': 'Success', 'PageNumber': 1, 'Users': [user(m) for m in p['views']], 'LikedUsers': liked}


def UpdateMyDealAction(req, h):
    viewer, p = mobile(req, 'MobileNo'), post_of(req, 'PostId', 'PostID')
    if not p:
        return {'Status': 'Fail'}
    action = str(req.get('ActionType') or '').lower()
    if action == 'view' and viewer not in p['views'] and viewer != p['MobileNo']:
        p['views'].append(viewer)
    elif action in ('like', 'unlike'):
        p['likes'][viewer] = '1' if action == 'like' else '0'
        p['like_dates'][viewer] = srv.now_str()
    elif action == 'comment':
        res = TimeLineComment({'MobileNo': viewer, 'WallId': str(p['ID']), 'Comment': req.get('Comment')}, h)
        return {'Status': res['STATUS'], 'CommentId': int(res.get('ID', 0))}
    return {'Status': 'Success'}


def MyWallSocialNetworkShare(req, h):
    viewer, p = mobile(req, 'MobileNo'), post_of(req, 'WallId', 'PostID')
    if not p or not req.get('SocialNetwork'):
        return {'STATUS': 'Fail'}
    nets = p['shares'].setdefault(viewer, [])
    net = str(req['SocialNetwork']).capitalize().replace('Googleplus', 'Google')
    if net not in nets:
        nets.append(net)
    return {'STATUS': 'Success'}


def UploadMywallFile(req, h):
    return h.store_upload('MywallFile', 'MYWALL_FILES')


METHODS = {f.__name__: f for f in (PostMywall, GetMyWallPosts, GetMySelfPosts, GetMyWallInfo, GetMyWallDetails,
                                   TimeLinelike, TimeLineComment, DeleteMyWallComment, DeleteMyWallPost, HideMyWall,
                                   UpdateMyWallBlockedContacts, GetMywallViewedUsers, UpdateMyDealAction,
                                   MyWallSocialNetworkShare, UploadMywallFile)}
