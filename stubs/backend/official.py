# Part of the backend stand-in (server.py): official accounts (brands the users follow), their posts and the
# deals feed, kept in server.STATE['official'] (followers, blocks, likes, views).
"""Official accounts API: GetOfficialAccounts (by category), GetOfficialAccountDetails (an account's posts),
AddOfficialAccount (follow), UpdateOfficialAccountStatus (BLOCK/UNBLOCK) and GetMyDeals (the posts of the followed
accounts, newest first). Posts of official accounts carry MobileNo "0" and the account id as UserId.
"""

srv = None

CATEGORIES = [
    {'id': 1, 'name': 'Deals', 'desc': 'Offers from shops near you', 'logo': 'OFFICIAL/deals.png'},
    {'id': 2, 'name': 'News', 'desc': 'Headlines of the day', 'logo': 'OFFICIAL/news.png'},
]
ACCOUNTS = [
    {'id': 11, 'cat': 1, 'name': 'City Market', 'desc': 'Fresh food every day', 'phone': '+4930111222',
     'web': 'http://citymarket.example', 'logo': 'OFFICIAL/citymarket.png', 'cover': 'OFFICIAL/citymarket_cover.png'},
    {'id': 12, 'cat': 1, 'name': 'Book Corner', 'desc': 'Books and stationery', 'phone': '+4930333444',
     'web': 'http://bookcorner.example', 'logo': 'OFFICIAL/bookcorner.png', 'cover': ''},
    {'id': 21, 'cat': 2, 'name': 'Morning Post', 'desc': 'The news, briefly', 'phone': '+4930555666',
     'web': 'http://morningpost.example', 'logo': 'OFFICIAL/morningpost.png', 'cover': ''},
]
POSTS = [  # (post id, account id, date, text)
    (501, 11, '2026-12-01T09:00:00', 'Apples 20% off this week'),
    (502, 11, '2026-12-10T09:00:00', 'Two loaves for the price of one on Saturday'),
    (503, 12, '2026-12-05T10:30:00', 'New calendars for 2027 are in'),
    (601, 21, '2026-12-16T07:00:00', 'Snow expected tonight'),
]


def bind(server):
    global srv
    srv = server


def state():
    return srv.STATE.setdefault('official', {'followers': {}, 'blocked': {}, 'likes': {}, 'views': {}})


def account(aid):
    return next((a for a in ACCOUNTS if str(a['id']) == str(aid).strip()), None)


def user(req):
    return srv.user_of(req) or srv.user_of(req, 'MOBILE_NO')


def followers(aid):
    return state()['followers'].setdefault(str(aid), [])


def blocked(aid, mobile):
    return mobile in state()['blocked'].get(str(aid), [])


def GetOfficialAccounts(req, h):
    u = user(req)
    if not u:
        return {'Status': 'Fail', 'Message': 'unknown user', 'OFFICIALACCOUNT_INFO': []}
    cat_id = str(req.get('CategoryID') or '0')
    out = []
    for c in CATEGORIES:
        if cat_id not in ('0', '') and cat_id != str(c['id']):
            continue
        accs = [a for a in ACCOUNTS if a['cat'] == c['id']]
        out.append({'CATEGORY_ID': c['id'], 'CATEGORY_NAME': c['name'], 'LOGO_PATH': c['logo'],
                    'OFFICIALACCOUNT_COUNT': str(len(accs)), 'CATEGORY_DESCRIPTION': c['desc'],
                    'OfficialAccounts': [{'ID': a['id'], 'BLOCK_STATUS': 'BLOCK' if blocked(a['id'], u['MobileNo']) else 'UNBLOCK',
                                          'DESCRIPTION': a['desc'], 'ACCOUNT_NAME': a['name'],
                                          'TotalUsers': str(len(followers(a['id']))), 'COVER_PAGE_PATH': a['cover'],
                                          'CONTACT_NO': a['phone'], 'TotalPosts': str(sum(1 for p in POSTS if p[1] == a['id'])),
                                          'ADDED_STATUS': '1' if u['MobileNo'] in followers(a['id']) else '0',
                                          'WEBSITE': a['web'], 'LOGO_PATH': a['logo']} for a in accs]})
    return {'Status': 'Success', 'OFFICIALACCOUNT_INFO': out}


def likes_of(pid):
    return state()['likes'].setdefault(str(pid), {})


def GetOfficialAccountDetails(req, h):
    u, a = user(req), account(req.get('AccountID'))
    if not u or not a:
        return {'STATUS': 'Fail', 'GetOfficialAccountMessages': []}
    is_blocked = blocked(a['id'], u['MobileNo'])
    msgs = []
    for pid, aid, date, text in sorted(POSTS, key=lambda p: p[2], reverse=True):
        if aid != a['id'] or is_blocked:
            continue
        likes = likes_of(pid)
        msgs.append({'WallID': pid, 'CREATEDDATE': date, 'DESCRIPTION': text, 'FILE_URL': '', 'ACCOUNTID': str(aid),
                     'ACCOUNTNAME': a['name'], 'MOBILENO': '0', 'IMEI_NO': '', 'LOGOPATH': a['logo'],
                     'likesCount': sum(1 for v in likes.values() if v == '1'),
                     'UnlikesCount': sum(1 for v in likes.values() if v == '0'), 'commentsCount': 0,
                     'IsLiked': {'1': 1, '0': 0}.get(likes.get(u['MobileNo']), -1), 'IsHide': 0, 'FILE_TYPE': 'text',
                     'THUMBNAIL_URL': '', 'IsOfficialAccountBlock': 'BLOCK' if is_blocked else 'UNBLOCK'})
    return {'STATUS': 'Success', 'GetOfficialAccountMessages': msgs}


def AddOfficialAccount(req, h):
    u, a = user(req), account(req.get('OfficialAccountID'))
    if not u or not a or str(req.get('Status') or '') != 'Add':
        return {'STATUS': 'Fail'}
    with srv.LOCK:
        f = followers(a['id'])
        if u['MobileNo'] not in f:
            f.append(u['MobileNo'])
        srv.save_state()
    return {'STATUS': 'Success', 'TotalUsers': str(len(f))}


def UpdateOfficialAccountStatus(req, h):
    u, a, status = user(req), account(req.get('OfficialAccountID')), str(req.get('Status') or '')
    if not u or not a or status not in ('BLOCK', 'UNBLOCK'):
        return {'STATUS': 'Fail'}
    with srv.LOCK:
        b = state()['blocked'].setdefault(str(a['id']), [])
        if status == 'BLOCK' and u['MobileNo'] not in b:
            b.append(u['MobileNo'])
        elif status == 'UNBLOCK' and u['MobileNo'] in b:
            b.remove(u['MobileNo'])
        srv.save_state()
    return {'STATUS': 'Success'}


def GetMyDeals(req, h):
    """The posts of the accounts the user follows and has not blocked, newest first; WallId > 0 pages below that post."""
    u = user(req)
    if not u:
        return {'Status': 'Fail', 'Posts': []}
    before = int(str(req.get('WallId') or '0') or 0)
    posts = []
    for pid, aid, date, text in sorted(POSTS, key=lambda p: p[2], reverse=True):
        a = account(aid)
        if u['MobileNo'] not in followers(aid) or blocked(aid, u['MobileNo']) or before and pid >= before:
            continue
        likes, views = likes_of(pid), state()['views'].get(str(pid), [])
        posts.append({'PostId': pid, 'Message': text, 'LikesCount': sum(1 for v in likes.values() if v == '1'),
                      'UnLikesCount': sum(1 for v in likes.values() if v == '0'), 'ClientLogo': a['logo'], 'FilePath': '',
                      'ClientName': a['name'], 'MobileNo': '0', 'CreatedDate': date, 'UserId': str(aid),
                      'ViewsCount': str(len(views)), 'ClicksCount': '0', 'CommentsCount': 0, 'ActionUrl': a['web'],
                      'ActionType': 'website', 'IsUnfurlUrl': 'false', 'SelfLike': likes.get(u['MobileNo'], ''),
                      'SelfView': 'true' if u['MobileNo'] in views else 'false', 'PostType': 'text', 'ThumbnailUrl': '',
                      'Latitude': '', 'Longitude': '', 'LocationName': '', 'Location': ''})
    return {'Status': 'Success', 'Posts': posts}


def deal_action(req):
    """UpdateMyDealAction on an official account's post (like, unlike, view); True when the post is one."""
    pid = str(req.get('PostId') or '').strip()
    if not any(str(p[0]) == pid for p in POSTS):
        return False
    mobile, action = str(req.get('MobileNo') or '').strip(), str(req.get('ActionType') or '')
    if action in ('like', 'unlike'):
        likes_of(pid)[mobile] = '1' if action == 'like' else '0'
    elif action == 'view':
        v = state()['views'].setdefault(pid, [])
        if mobile not in v:
            v.append(mobile)
    return True


METHODS = {f.__name__: f for f in (GetOfficialAccounts, GetOfficialAccountDetails, AddOfficialAccount,
                                   UpdateOfficialAccountStatus, GetMyDeals)}
