# Stands in for LetChat's own backend (its HTTP API, OAuth token URL, file storage, SMS gateway and push delivery), which cannot be had here.
"""Backend stand-in: a small stdlib HTTP server keeping real state in BACKEND_DATA.

Start: python3 stubs/backend/server.py   (env BACKEND_PORT default 8085, BACKEND_DATA default
stubs/backend/data, MQTT_PORT default 1883, NO_SMS_COUNTRIES default KP). API methods arrive as POST /<Name>,
POST /service.asmx/<Name> (also under /files/), with a JSON or form-urlencoded body.
"""
import colorsys
import json
import mimetypes
import os
import re
import secrets
import sys
import threading
import time
from email import policy
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

sys.path.insert(0, os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'places'))
import places  # noqa: E402  the places stand-in (venue search, geocoder), served under /places/
sys.path.insert(0, os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'wallet'))
import wallet  # noqa: E402  the wallet (LetPay) and LetCoin payment services' stand-in, served under /wallet/ and /coin/
import rewards  # noqa: E402  reward points (this backend's own), their methods join METHODS below

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.abspath(os.environ.get('BACKEND_DATA') or os.path.join(HERE, 'data'))
FILES = os.path.join(DATA, 'files')
STATE_FILE = os.path.join(DATA, 'state.json')
OTP_DIGITS = 4          # MobileVerfication's code field hints "...." (four digits)
OTP_TTL = 600           # seconds a code stays valid
# Countries (short names) the SMS gateway does not reach: VerifyUser answers IsSmsCountry false there.
NO_SMS_COUNTRIES = set(os.environ.get('NO_SMS_COUNTRIES', 'KP').upper().split(','))
# Numbers of a company's field force, whose phones report their position every 5 minutes (IsFieldForce).
FIELD_FORCE = set(os.environ.get('FIELD_FORCE', '').split(','))
LOCK = threading.RLock()
STATE = {'users': {}, 'otps': {}, 'tokens': {}, 'outbox': [], 'push_tokens': {}, 'push_queue': {}}


def load_state():
    if os.path.exists(STATE_FILE):
        with open(STATE_FILE, encoding='utf-8') as f:
            STATE.update(json.load(f))


def save_state():
    tmp = STATE_FILE + '.tmp'
    with open(tmp, 'w', encoding='utf-8') as f:
        json.dump(STATE, f, indent=1)
    os.replace(tmp, STATE_FILE)


def now_str():
    return time.strftime('%Y-%m-%dT%H:%M:%S')


def digits(s):
    return re.sub(r'\D', '', str(s or ''))


def valid_mobile(m):
    return bool(re.fullmatch(r'\d{4,15}', m or ''))


def user_of(req, key='MobileNo'):
    return STATE['users'].get(str(req.get(key) or '').strip())


def same_number(stored, mobile, cc):
    """A phone-book number matches a user when its digits equal the number, with or without the country code."""
    n = digits(stored).lstrip('0')
    return bool(n) and (n == mobile or n == cc + mobile or (len(mobile) >= 6 and n.endswith(mobile)))


def queue_push(token, data):
    if token:
        STATE['push_queue'].setdefault(token, []).append({'data': data, 'time': now_str()})


def new_push_token(device):
    tok = secrets.token_urlsafe(24)
    STATE['push_tokens'][tok] = {'device': device, 'created': now_str()}
    return tok


def push_target(to):
    """A push token as it is, or the token the user of a MobileNo (or "<imei>/<mobile>") last sent with UpdateDeviceId."""
    if to in STATE['push_tokens']:
        return to
    u = STATE['users'].get(to.rsplit('/', 1)[-1])
    return u.get('PushToken') if u else None


def send_otp(mobile, cc, imei=''):
    code = ''.join(secrets.choice('0123456789') for _ in range(OTP_DIGITS))
    STATE['otps'][mobile] = {'code': code, 'CountryCode': cc, 'ImeiNo': imei, 'expires': time.time() + OTP_TTL}
    # VerificationSMSReceiver takes texts containing "LETCHAT" and keeps all their digits: only the code has digits.
    STATE['outbox'].append({'to': '+' + cc + mobile, 'from': 'LETCHAT',
                            'text': 'Your LETCHAT verification code is ' + code})


# ---- API methods: each takes (req, handler) and returns a JSON-able object, or (http code, object) ----

def GetClientTheme(req, h):
    menu = [('status', 'Status'), ('mywall', 'My Wall'), ('peoplenearby', 'People Nearby'), ('aroundme', 'Around Me'), ('rewards', 'Rewards'),
            ('stickermarket', 'Sticker Market'), ('shareletchat', 'Share LetChat'), ('settings', 'Settings')]
    menu += [('pinnedmessages', 'Pinned messages'), ('prioritymessages', 'Priority messages'), ('games', 'Games')]
    os.makedirs(os.path.join(FILES, 'MENU_ICONS'), exist_ok=True)
    for i, (k, _) in enumerate(menu):   # each entry's icon (MENU_ICONS/<key>.png): a plain square, a hue of its own
        with open(os.path.join(FILES, 'MENU_ICONS', k + '.png'), 'wb') as f:
            f.write(png('#%02x%02x%02x' % tuple(int(c * 255) for c in colorsys.hsv_to_rgb(i / len(menu), 0.7, 0.8)), 48, 48))
    no = 'false'
    return {'Status': 'Success',
            # the cloud stores whose sign-in and files the stand-ins serve (Dropbox, Google Drive, OneDrive) are on
            'CADetails': {'Cloud': dict(dict.fromkeys(['Box', 'CitrixSharePoint', 'Dropbox', 'Egnyte', 'GoogleDrive', 'OneDrive',
                                                  'Onedriveforbusiness', 'Salesforce', 'Sharepoint'], no),
                                        Dropbox='true', GoogleDrive='true', OneDrive='true'),
                          # the social networks whose sign-in the stand-ins serve are on (Google+'s row takes no tap)
                          'Social': dict(dict.fromkeys(['Facebook', 'GooglePlus', 'LinkedIn', 'Tumblr', 'Twitter'], no),
                                         Facebook='true', LinkedIn='true', Tumblr='true', Twitter='true')},
            'LeftMenuFeatures': [{'Icon': 'MENU_ICONS/%s.png' % k, 'Key': k, 'Title': t} for k, t in menu],
            'LeftNavigationColor': '#70389c', 'LeftPrimary': '#70389c', 'LeftSecondary': '#ffffff',
            'PrimaryColor': '#458c6b', 'SecondaryColor': '#ffffff',
            'WhiteLabelFeatures': {'CashPrize': no, 'Coworkers': 'true', 'Stickers': 'true', 'Call': 'true', 'Fieldforce': no}}


def VerifyUser(req, h):
    mobile, cc, imei = str(req.get('MobileNo') or '').strip(), digits(req.get('CountryCode')), str(req.get('ImeiNo') or '')
    if not valid_mobile(mobile) or not cc:
        return {'Status': 'Fail', 'IsSmsCountry': 'true', 'Message': 'invalid mobile number'}
    u = STATE['users'].get(mobile)
    sms = str(req.get('CountryShortName') or '').upper() not in NO_SMS_COUNTRIES
    if u and u.get('ImeiNo') and u['ImeiNo'] != imei:
        # The app asks the user, then calls SendVerificationSMS itself.
        return {'Status': 'OTHER_DEVICE_EXISTING_NUMBER', 'IsSmsCountry': str(sms).lower()}
    if not u:
        u = STATE['users'][mobile] = {'MobileNo': mobile, 'Created': now_str()}
    u.update(CountryCode=cc, CountryShortName=req.get('CountryShortName', ''), SimNo=req.get('SimNo', ''),
             Platform=req.get('Platform', ''))
    if not sms:
        # No code can reach the phone: the number counts as verified and the app goes to the profile.
        u.update(Verified=True, ImeiNo=imei)
        return {'Status': 'Success', 'IsSmsCountry': 'false'}
    # On this path the app goes straight to the code screen without calling SendVerificationSMS.
    send_otp(mobile, cc, imei)
    return {'Status': 'Success', 'IsSmsCountry': 'true'}


def SendVerificationSMS(req, h):
    mobile, cc = str(req.get('MobileNo') or '').strip(), digits(req.get('CountryCode'))
    if not valid_mobile(mobile) or not cc:
        return {'Status': 'Fail', 'Message': 'invalid mobile number'}
    STATE['users'].setdefault(mobile, {'MobileNo': mobile, 'Created': now_str()}).update(CountryCode=cc)
    send_otp(mobile, cc)
    return {'Status': 'Success'}


def VerifySmsCode(req, h):
    mobile, code = str(req.get('MobileNo') or '').strip(), str(req.get('VerificationCode') or '').strip()
    otp = STATE['otps'].get(mobile)
    if not otp or otp['expires'] < time.time() or not code or code != otp['code']:
        return {'Status': 'Fail', 'Message': 'wrong or expired verification code'}
    del STATE['otps'][mobile]
    u = STATE['users'].setdefault(mobile, {'MobileNo': mobile, 'Created': now_str()})
    u.update(Verified=True, ImeiNo=str(req.get('ImeiNo') or ''), SimNo=req.get('SimNo', ''),
             CountryCode=digits(req.get('CountryCode')) or otp['CountryCode'], AccessId=secrets.token_hex(12))
    return {'Status': 'Success', 'AccessId': u['AccessId'], 'BackupRestoreEmails': u.get('BackupRestoreEmails', [])}


def token(req, h):
    if req.get('grant_type') != 'password':
        return 400, {'error': 'unsupported_grant_type'}
    u = user_of(req, 'UserName')
    if not u or not u.get('AccessId') or req.get('Password') != u['AccessId']:
        return 400, {'error': 'invalid_grant', 'error_description': 'The user name or password is incorrect.'}
    tok = secrets.token_urlsafe(24)
    STATE['tokens'][tok] = {'MobileNo': u['MobileNo'], 'ImeiNo': req.get('IMEINumber', ''),
                            'AppName': req.get('AppName', ''), 'Issued': now_str()}
    return {'access_token': tok, 'token_type': 'bearer', 'expires_in': 1209599, 'userName': u['MobileNo']}


def TokenSaving(req, h):
    u = user_of(req)
    if not u or not u.get('Verified'):
        return {'STATUS': 'Fail'}
    if h.bearer in STATE['tokens']:
        u['AccessToken'] = h.bearer
    return {'STATUS': 'Success'}


def GetConfigurationURLs(req, h):
    hostport = h.headers.get('Host') or '%s:%d' % h.server.server_address[:2]
    host = hostport[1:hostport.index(']')] if hostport.startswith('[') else hostport.rsplit(':', 1)[0]
    base = 'http://' + hostport
    return {'STATUS': 'Success', 'MQTTIdentifier': 'LETCHAT', 'MQTTIPAddress': host,
            'MQTTPort': os.environ.get('MQTT_PORT', '1883'), 'APIServiceURL': base,
            'StorageServiceURL': base + '/files/', 'TokenURL': base + '/token', 'HomePageURL': base + '/home'}


def GetUserInvolvedData(req, h):
    """The groups a (re-)registering user is a member of (kept in state as the group objects the app reads)."""
    u = user_of(req)
    if not u:
        return {'Status': 'Fail', 'Message': 'unknown user'}
    return {'Status': 'Success', 'Groups': [g for g in STATE.setdefault('groups', {}).values() if any(
        m.get('MEMBER_CONTACT_NO') == u['MobileNo'] for m in g.get('GROUP_MEMBERS', []))]}


def GetArchivedContacts(req, h):
    u = user_of(req)
    if not u:
        return {'Status': 'Fail', 'Message': 'unknown user'}
    return {'Status': 'Success', 'GroupIds': u.get('ArchivedGroups', []),
            'Contacts': [{'MobileNo': m} for m in u.get('ArchivedContacts', [])]}


def SaveBackupRestoreEmail(req, h):
    """The account a chat backup went to; VerifySmsCode hands these back so a new install offers the restore."""
    u, email = user_of(req), str(req.get('Email') or '').strip()
    if not u or not email:
        return {'Status': 'Fail'}
    if email not in u.setdefault('BackupRestoreEmails', []):
        u['BackupRestoreEmails'].append(email)
    return {'Status': 'Success'}


def RegisterUser(req, h):
    u = user_of(req)
    if not u or not u.get('Verified') or u.get('ImeiNo') != str(req.get('ImeiNo') or '') and not u.get('Registered'):
        return {'Status': 'Unable to register account'}
    first = not u.get('Registered')
    # A number registered on another phone registers again from this one (a returning user, with or
    # without SMS verification): this phone becomes the number's phone.
    u['ImeiNo'] = str(req.get('ImeiNo') or '')
    email = str(req.get('CompanyEmail') or '').strip().lower()
    if email and email != u.get('CompanyEmail'):   # a new company e-mail is verified again
        u.update({'CompanyEmail': email, 'CompanyEmailVerified': False})
    for k in ('UserName', 'Email', 'DOB', 'Gender', 'FBEmail', 'TwitterEmail', 'HousePhNo', 'OfficePhNo',
              'DeviceName', 'AppVersion', 'Platform', 'CountryShortName', 'Status', 'StatusPath', 'ProfilePic'):
        if k in req:
            u[k] = req[k]
    u['Registered'] = True
    if first:
        u['JoinedDate'] = now_str()
        u['UserId'] = max([x.get('UserId', 0) for x in STATE['users'].values()] + [1000]) + 1
    pic = os.path.basename(str(u.get('ProfilePic') or ''))
    has_pic = pic and os.path.exists(os.path.join(FILES, 'PROFILE_PICS', pic))
    return {'Status': 'Success', 'clientIdentifier': str(u['UserId']), 'TTLPOINTS': '0', 'IsCRM': 'false',
            'ClientChannels': 'false', 'IsFieldForce': str(u.get('MobileNo') in FIELD_FORCE).lower(), 'CmpEmailUpdated': bool(u.get('CompanyEmail')) and not u.get('CompanyEmailVerified'),
            'CoworkerVerified': bool(u.get('CompanyEmailVerified')),
            'CoworkerEmail': u.get('CompanyEmail', ''), 'ProfilePic': 'PROFILE_PICS/' + pic if has_pic else '',
            'ShowMyNumber': 'on', 'JoinedDate': u['JoinedDate'],
            'UserCount': str(sum(1 for x in STATE['users'].values() if x.get('Registered'))),
            'SalesValue': '0', 'LetCoinValue': '0',
            'UserAccount': {'isCoworker': False, 'JobTitle': '', 'Department': '', 'CompanyName': '', 'CompanyAddress': '',
                            'CompanyWebsite': '', 'WorkPhoneNo': '', 'WorkExtNo': '', 'WorkFaxNo': '', 'FacebookId': '',
                            'TwitterId': '', 'LinkedinId': '', 'GooglePlusId': '', 'SkypeId': '',
                            'SecondaryEmail': ''}}


def userContactsSync(req, h):
    """Stores the caller's phone book; answers the registered users found in it."""
    u = user_of(req, 'mobileNo')
    if not u:
        return {'Status': 'Fail', 'Message': 'unknown user'}
    contacts = req.get('contacts') or []
    if isinstance(contacts, str):
        contacts = json.loads(contacts) if contacts.strip() else []
    u['Contacts'] = [{'NAME': c.get('NAME', ''), 'NUMBER': c.get('NUMBER', ''), 'EMAIL': c.get('EMAIL', '')} for c in contacts]
    found = []
    for c in u['Contacts']:
        for o in STATE['users'].values():
            if o.get('Registered') and o is not u and same_number(c['NUMBER'], o['MobileNo'], o.get('CountryCode', '')):
                found.append(app_user_row(c['NAME'], c['NUMBER'], o))
    return {'Status': 'Success', 'Contacts': found}


def NotifyUserContacts(req, h):
    """Tells every registered user whose phone book holds the caller's number (push and MQTT: CONTACT_JOINED)."""
    u = user_of(req)
    if not u or not u.get('Registered'):
        return {'Status': 'Fail', 'Message': 'unknown user'}
    told = []
    for o in STATE['users'].values():
        if o is not u and o.get('Registered') and any(
                same_number(c.get('NUMBER'), u['MobileNo'], u.get('CountryCode', '')) for c in o.get('Contacts', [])):
            joined = json.dumps({'TYPE': 'CONTACT_JOINED', 'MobileNo': u['MobileNo'], 'ImeiNo': u.get('ImeiNo', ''),
                                 'CountryCode': u.get('CountryCode', ''), 'UserName': u.get('UserName', '')})
            queue_push(o.get('PushToken'), {'jsonData': joined})   # wakes the app; it reads the news over MQTT
            groups.mqtt_publish(o.get('ImeiNo', '') + '/' + o['MobileNo'], joined)
            told.append(o['MobileNo'])
    return {'Status': 'Success', 'NotifiedContacts': told}


def UpdateDeviceId(req, h):
    u, dev = user_of(req), str(req.get('DeviceId') or '')
    if not u or not dev:
        return {'Status': 'Fail'}
    u['PushToken'] = dev
    u.setdefault('Devices', {})[str(req.get('ImeiNo') or '')] = dev
    return {'Status': 'Success'}


def UpdateGCMSettings(req, h):
    u = user_of(req)
    if not u:
        return {'Status': 'Fail'}
    # Status true = the app went to the background: the server should reach it by push.
    u['PushWhenIdle'] = str(req.get('Status')).lower() == 'true'
    return {'Status': 'Success'}


def UploadProfilePic(req, h):
    return h.store_upload('ProfilePic', 'PROFILE_PICS')



# ---- settings, privacy and account

def UpdatePrivacySettings(req, h):
    """Who sees the user's last seen, profile picture or status: everybody, mycontacts or nobody."""
    u, kind, status = user_of(req), str(req.get('PrivacyType') or ''), str(req.get('Status') or '')
    if not u or kind not in ('lastseen', 'profilepic', 'status') or status not in ('everybody', 'mycontacts', 'nobody'):
        return {'Status': 'Fail'}
    u.setdefault('Privacy', {})[kind] = status
    return {'Status': 'Success'}


def SettingNotificationBroadcast(req, h):
    """One on/off privacy setting, sent as a JSON string under Message ({"<name>": true|false, ...})."""
    u = user_of(req, 'SenderNumber')
    try:
        msg = json.loads(req.get('Message') or '')
    except ValueError:
        msg = None
    if not u or not isinstance(msg, dict):
        return {'Status': 'Fail'}
    u.setdefault('PrivacySwitches', {}).update(msg)
    return {'Status': 'Success'}


def web_login(req):
    """Stands in for LetChat Web signing in with this number: records a login session (POST /web/login)."""
    u = user_of(req)
    if not u:
        return 404, {'Status': 'Fail', 'Message': 'unknown user'}
    s = {'Browser': req.get('Browser', 'Firefox'), 'Browser_Version': req.get('Browser_Version', '120'),
         'IPAddress': req.get('IPAddress', '127.0.0.1'), 'IsActive': 'true', 'Location': req.get('Location', 'Localhost'),
         'Login_Datetime': time.strftime('%Y-%m-%dT%H:%M:%S', time.gmtime()), 'Login_Mode': req.get('Login_Mode', 'LetChat Web'),
         'MobileNo': u['MobileNo'], 'OS': req.get('OS', 'Linux'), 'Version': req.get('Version', '1.0')}
    u.setdefault('Sessions', []).append(s)
    return {'Status': 'Success'}


def GetLoginSessions(req, h):
    u = user_of(req, 'mobileNo')
    if not u:
        return {'Status': 'Fail'}
    live = [s for s in u.get('Sessions', []) if s['IsActive'] == 'true']
    return {'Status': 'success', 'Sessions': live} if live else {'Status': 'No list'}


def UpdateLoginSession(req, h):
    """Ends the session with this IP address, browser and OS."""
    u = user_of(req)
    hit = [s for s in (u or {}).get('Sessions', []) if s['IsActive'] == 'true' and
           (s['IPAddress'], s['Browser'], s['OS']) == (req.get('IPAddress'), req.get('Browser'), req.get('OS'))]
    for s in hit:
        s['IsActive'] = 'false'
    return {'status': 'success' if hit else 'Fail'}


def TerminateAllsessions(req, h):
    u = user_of(req, 'mobileNo')
    if not u:
        return {'status': 'Fail'}
    for s in u.get('Sessions', []):
        s['IsActive'] = 'false'
    return {'status': 'success'}


def DeleteUserAccount(req, h):
    """Deletes the account (its profile, sessions and contacts) of this number and device."""
    u = user_of(req)
    if not u or (u.get('ImeiNo') and str(req.get('ImeiNo') or '') != u['ImeiNo']):
        return {'Status': 'Fail', 'Message': 'unknown user'}
    del STATE['users'][u['MobileNo']]
    STATE['tokens'] = {t: v for t, v in STATE['tokens'].items() if v.get('MobileNo') != u['MobileNo']}
    return {'Status': 'Success'}


THEMES = [('Meadow', '#8BC34A', 'true'), ('Ocean', '#4FC3F7', 'false'), ('Sunset', '#FF8A65', 'false')]


def png(color, w, h):
    """A plain PNG of one colour (the themes' placeholder art)."""
    import struct, zlib
    rgb = bytes(int(color[i:i + 2], 16) for i in (1, 3, 5))
    raw = b''.join(b'\0' + rgb * w for _ in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def GetThemes(req, h):
    """The chat wallpaper themes; their images and thumbnails are files under THEMES/."""
    os.makedirs(os.path.join(FILES, 'THEMES'), exist_ok=True)
    out = []
    for i, (name, color, default) in enumerate(THEMES, 1):
        for fname, size in ((name + '.png', (360, 640)), (name + '_thumb.png', (90, 160))):
            full = os.path.join(FILES, 'THEMES', fname)
            if not os.path.exists(full):
                with open(full, 'wb') as f:
                    f.write(png(color, *size))
        out.append({'ID': str(i), 'THEME_NAME': name, 'FILEPATH': 'THEMES/%s.png' % name,
                    'THUMBNAIL': 'THEMES/%s_thumb.png' % name, 'IS_DEFAULT': default})
    return {'Status': 'Success', 'themes': out}


# ---- contacts, coworkers and invitations ----

def app_user_row(name, number, o):
    """A registered user as the contact sync answers list them."""
    return {'NAME': name, 'NUMBER': number, 'MOBILENO': o['MobileNo'], 'USER_NAME': o.get('UserName', ''),
            'IMEI_NO': o.get('ImeiNo', ''), 'COUNTRY_CODE': o.get('CountryCode', ''), 'PLATFORM': o.get('Platform', ''),
            'PROFILE_PIC': 'PROFILE_PICS/' + o['ProfilePic'] if o.get('ProfilePic') else '',
            'STATUS': o.get('Status', ''), 'EMAIL': o.get('Email', ''), 'JoinedDate': o.get('JoinedDate', ''),
            'DOB': iso_date(o.get('DOB', '')), 'PrivacyLastseen': 'everybody', 'PrivacyProfilePic': 'everybody', 'PrivacyStatus': 'everybody'}


def registered_match(number, me):
    for o in STATE['users'].values():
        if o.get('Registered') and o is not me and same_number(number, o['MobileNo'], o.get('CountryCode', '')):
            return o
    return None


def RefreshContacts(req, h):
    """Phone-book changes (STATUS Add, Update or Delete). Adds and updates answer as userContactsSync does
    for the changed numbers; a list of deletions answers [{UandME_NAME, MOBILENO}] for those who use the app."""
    u = user_of(req, 'mobileNo')
    if not u:
        return {'Status': 'Fail', 'Message': 'unknown user'}
    changes = req.get('contacts') or []
    if isinstance(changes, str):
        changes = json.loads(changes) if changes.strip() else []
    book = u.setdefault('Contacts', [])
    found, gone = [], []
    for c in changes:
        number, status = c.get('NUMBER', ''), str(c.get('STATUS', '')).lower()
        book[:] = [x for x in book if digits(x['NUMBER']) != digits(number)]
        o = registered_match(number, u)
        if status == 'delete':
            if o:
                gone.append({'UandME_NAME': o.get('UserName', ''), 'MOBILENO': o['MobileNo']})
            continue
        book.append({'NAME': c.get('NAME', ''), 'NUMBER': number, 'EMAIL': c.get('EMAIL', '')})
        if o:
            found.append(app_user_row(c.get('NAME', ''), number, o))
    if changes and all(str(c.get('STATUS', '')).lower() == 'delete' for c in changes):
        return gone
    return {'Status': 'Success', 'Contacts': found}


def GetRecommendedFriends(req, h):
    """App users who have the caller's number in their phone book while the caller does not have theirs."""
    u = user_of(req)
    if not u:
        return {'Status': 'Fail', 'Message': 'unknown user'}
    mine = u.get('Contacts', [])
    out = []
    for o in STATE['users'].values():
        if o is u or not o.get('Registered'):
            continue
        if any(same_number(c.get('NUMBER'), u['MobileNo'], u.get('CountryCode', '')) for c in o.get('Contacts', [])) \
                and not any(same_number(c.get('NUMBER'), o['MobileNo'], o.get('CountryCode', '')) for c in mine):
            out.append(app_user_row(o.get('UserName', ''), o['MobileNo'], o))
    return {'Status': 'Success', 'Contacts': out}


def UpdateCompanyEmail(req, h):
    """Stores the company e-mail as pending and e-mails a verification code to it (the mail outbox)."""
    u, email = user_of(req), str(req.get('CompanyEmail') or req.get('Email') or '').strip().lower()
    if not u:
        return {'STATUS': 'fail', 'MESSAGE': 'unknown user'}
    if not re.fullmatch(r'[^@\s]+@[^@\s]+\.[a-z]{2,}', email):
        return {'STATUS': 'fail', 'MESSAGE': 'invalid email'}
    code = ''.join(secrets.choice('0123456789') for _ in range(OTP_DIGITS))
    u.update({'CompanyEmail': email, 'CompanyEmailCode': code, 'CompanyEmailVerified': False})
    STATE.setdefault('mail', []).append({'to': email, 'subject': 'LetChat: verify your company e-mail',
                                         'text': 'Your LetChat company e-mail verification code is ' + code})
    return {'STATUS': 'success', 'MESSAGE': 'verification code sent to ' + email}


def VerifyCompanyEmail(req, h):
    u = user_of(req)
    if not u or not u.get('CompanyEmailCode') or str(req.get('CompanyEmail') or '').strip().lower() != u.get('CompanyEmail'):
        return {'STATUS': 'fail', 'MESSAGE': 'no pending company email'}
    if str(req.get('VerificationCode') or '').strip() != u['CompanyEmailCode']:
        return {'STATUS': 'fail', 'MESSAGE': 'wrong verification code'}
    u['CompanyEmailVerified'] = True
    u.pop('CompanyEmailCode')
    return {'STATUS': 'success'}


def ChangeContactType(req, h):
    u = user_of(req, 'MasterMobileNo')
    if not u or not req.get('ContactNo'):
        return {'STATUS': 'fail'}
    u.setdefault('ContactTypes', {})[str(req['ContactNo'])] = str(req.get('ContactType') or '')
    return {'STATUS': 'success'}


FREE_SMS_CREDITS = 10   # free SMS a new user may send


def SendFreeSMS(req, h):
    """Texts the caller's invitation to each contact through the SMS gateway (the outbox), one credit each."""
    u = user_of(req)
    contacts = req.get('Contacts') or []
    if isinstance(contacts, str):
        contacts = json.loads(contacts) if contacts.strip() else []
    if not u or not contacts:
        return {'STATUS': 'fail', 'MSG': ''}
    balance = u.get('SmsBalance', FREE_SMS_CREDITS)
    if balance < len(contacts):
        return {'STATUS': 'insufficient balance', 'MSG': ''}
    text = '%s invites you to LetChat, free and secure messages: https://play.google.com/store/apps/details?id=com.galsano.letchat' \
           % (req.get('UserName') or u.get('UserName') or u['MobileNo'])
    for c in contacts:
        number = digits(c.get('NUMBER'))
        cc = digits(c.get('COUNTRY_CODE')) or u.get('CountryCode', '')
        STATE['outbox'].append({'to': '+' + (number if len(number) > 10 else cc + number), 'from': u['MobileNo'], 'text': text})
    u['SmsBalance'] = balance - len(contacts)
    return {'STATUS': 'success', 'MSG': text, 'SMSBALANCE': str(u['SmsBalance'])}


def coworker_row(status, number, name, email, o=None):
    o = o or {}
    return {'STATUS': status, 'MOBILENO': number, 'USER_NAME': name, 'IMEI_NO': o.get('ImeiNo', ''),
            'COUNTRY_CODE': o.get('CountryCode', ''), 'PLATFORM': o.get('Platform', ''),
            'PROFILE_PIC': 'PROFILE_PICS/' + o['ProfilePic'] if o.get('ProfilePic') else '', 'EMAIL': email,
            'PrivacyLastseen': 'everybody', 'PrivacyProfilePic': 'everybody', 'PrivacyStatus': 'everybody'}


def GetCoworkers(req, h):
    """Coworkers: users whose verified company e-mail has the caller's domain (ADDED), and phone-book contacts
    with an e-mail of that domain who are not on the app (INVITE)."""
    u = user_of(req)
    if not u or not u.get('CompanyEmailVerified'):
        return {'STATUS': 'fail', 'MESSAGE': 'company email not verified'}
    domain = u['CompanyEmail'].split('@')[1]
    out, seen = [], set()
    for o in STATE['users'].values():
        if o is not u and o.get('Registered') and o.get('CompanyEmailVerified') and o['CompanyEmail'].endswith('@' + domain):
            out.append(coworker_row('ADDED', o['MobileNo'], o.get('UserName', ''), o['CompanyEmail'], o))
            seen.add(o['CompanyEmail'])
    for c in u.get('Contacts', []):
        for email in str(c.get('EMAIL') or '').lower().split(','):
            if email.endswith('@' + domain) and email not in seen and not registered_match(c.get('NUMBER'), u):
                out.append(coworker_row('INVITE', digits(c.get('NUMBER')), c.get('NAME', ''), email))
                seen.add(email)
    return {'STATUS': 'success', 'COWORKERS': out}


def invite_coworker(u, name, email, number):
    text = '%s invites you to LetChat, the messenger of your coworkers: ' \
           'https://play.google.com/store/apps/details?id=com.galsano.letchat' % (u.get('UserName') or u['MobileNo'])
    if email:
        STATE.setdefault('mail', []).append({'to': email.lower(), 'subject': 'Join me on LetChat', 'text': text})
    if digits(number):
        number = digits(number)   # sent with its country code, as SendFreeSMS gets it
        STATE['outbox'].append({'to': '+' + (number if len(number) > 10 else u.get('CountryCode', '') + number), 'from': u['MobileNo'], 'text': text})
    u.setdefault('InvitedCoworkers', []).append(email or digits(number))


def InvitetoCoworkers(req, h):
    """Invites one coworker by e-mail (and SMS when a number is known)."""
    u = user_of(req)
    if not u or not (req.get('toEmail') or req.get('toMobileNo')):
        return {'STATUS': 'fail'}
    invite_coworker(u, req.get('UserName', ''), str(req.get('toEmail') or ''), req.get('toMobileNo'))
    return {'STATUS': 'success'}


def InviteMultipleCoworkers(req, h):
    """Invites each of Contacts ([{mobileNo, email}], sent as text) by e-mail and SMS."""
    u = user_of(req)
    contacts = req.get('Contacts') or []
    if isinstance(contacts, str):
        contacts = json.loads(contacts) if contacts.strip() else []
    if not u or not contacts:
        return {'STATUS': 'fail'}
    for c in contacts:
        invite_coworker(u, '', str(c.get('email') or ''), c.get('mobileNo'))
    return {'STATUS': 'success'}


def AddFavorites(req, h):
    """Adds (Flag ADD) or removes (REMOVE) a favourite contact of the caller."""
    u, number = user_of(req, 'MasterMobileNo'), str(req.get('FavouriteNo') or '')
    flag = str(req.get('Flag') or '').upper()
    if not u or not number or flag not in ('ADD', 'REMOVE'):
        return {'STATUS': 'fail'}
    favs = u.setdefault('Favourites', [])
    if flag == 'ADD' and number not in favs:
        favs.append(number)
    if flag == 'REMOVE' and number in favs:
        favs.remove(number)
    return {'STATUS': 'success'}


METHODS = {f.__name__: f for f in (GetClientTheme, VerifyUser, SendVerificationSMS, VerifySmsCode, token, TokenSaving,
                                   GetConfigurationURLs, GetUserInvolvedData, GetArchivedContacts, SaveBackupRestoreEmail,
                                   RegisterUser, userContactsSync, NotifyUserContacts,
                                   UpdateDeviceId, UpdateGCMSettings, UploadProfilePic)}
METHODS.update(rewards.methods(STATE))
METHODS['RegisterUser'] = rewards.with_menu(RegisterUser, STATE)
METHODS.update({f.__name__: f for f in (UpdatePrivacySettings, SettingNotificationBroadcast, GetLoginSessions,
                                        UpdateLoginSession, TerminateAllsessions, DeleteUserAccount, GetThemes)})

METHODS.update({f.__name__: f for f in (RefreshContacts, GetRecommendedFriends, UpdateCompanyEmail, VerifyCompanyEmail,
                                          GetCoworkers, InvitetoCoworkers, InviteMultipleCoworkers, ChangeContactType,
                                          AddFavorites, SendFreeSMS)})
sys.path.insert(0, HERE)
import wall  # noqa: E402  the wall of posts (wall.py)
wall.bind(sys.modules[__name__])
METHODS.update(wall.METHODS)
import chat  # noqa: E402  the chat calls (chat.py)
chat.bind(sys.modules[__name__])
METHODS.update(chat.METHODS)
import groups  # noqa: E402  groups (groups.py)
groups.bind(sys.modules[__name__])
METHODS.update(groups.METHODS)
import sinch  # noqa: E402  the Sinch cloud's call signalling (sinch.py)
sinch.bind(sys.modules[__name__])
METHODS.update(sinch.METHODS)
import official  # noqa: E402  official accounts and the deals feed (official.py)
official.bind(sys.modules[__name__])
METHODS.update(official.METHODS)
_wall_deal_action = METHODS['UpdateMyDealAction']
METHODS['UpdateMyDealAction'] = lambda req, h: {'Status': 'Success'} if official.deal_action(req) else _wall_deal_action(req, h)


class Handler(BaseHTTPRequestHandler):
    server_version = 'LetChatBackendStandIn/1'

    def reply(self, code, body, ctype='application/json; charset=utf-8'):
        if not isinstance(body, (bytes, str)):
            body = json.dumps(body)
        if isinstance(body, str):
            body = body.encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def parse(self):
        """Parses the request body into self.fields (flat dict) and self.files ({part: (filename, bytes)})."""
        n = int(self.headers.get('Content-Length') or 0)
        raw = self.rfile.read(n) if n else b''
        ctype = self.headers.get('Content-Type') or ''
        self.fields, self.files = {}, {}
        if ctype.startswith('multipart/'):
            msg = BytesParser(policy=policy.HTTP).parsebytes(b'Content-Type: ' + ctype.encode() + b'\r\n\r\n' + raw)
            for part in msg.iter_parts():
                name = part.get_param('name', header='content-disposition')
                if part.get_filename() is not None:
                    self.files[name] = (part.get_filename(), part.get_payload(decode=True) or b'')
                else:
                    self.fields[name] = (part.get_payload(decode=True) or b'').decode('utf-8', 'replace')
            return
        text = raw.decode('utf-8', 'replace')
        if 'json' in ctype or text.lstrip().startswith('{'):
            try:
                obj = json.loads(text)
                self.fields = obj if isinstance(obj, dict) else {'_': obj}
                return
            except ValueError:
                pass
        self.fields = {k: v[0] for k, v in parse_qs(text, keep_blank_values=True).items()}

    def store_upload(self, part, folder):
        """Stores multipart part `part` under files/<folder>/ and files/<folder>_THUMBS/ (same bytes)."""
        if part not in self.files:
            return 400, 'fail: no part ' + part
        fname, data = self.files[part]
        fname = os.path.basename(fname.replace('\\', '/'))
        if not fname or fname.startswith('.'):
            return 400, 'fail: bad file name'
        for d in (folder, folder + '_THUMBS'):
            os.makedirs(os.path.join(FILES, d), exist_ok=True)
            with open(os.path.join(FILES, d, fname), 'wb') as f:
                f.write(data)
        return 200, 'success'

    def do_HEAD(self):
        self.do_GET()

    def do_GET(self):
        url = urlsplit(self.path)
        path, q = re.sub('/+', '/', url.path), {k: v[0] for k, v in parse_qs(url.query).items()}
        if path.startswith('/home/') and rewards.page(path[len('/home/'):]):   # partner pages (Menu tab)
            return self.reply(200, rewards.page(path[len('/home/'):]), 'text/html')
        if path in ('/', '/home'):
            return self.reply(200, '<html><body><h1>LetChat</h1><p>backend stand-in</p></body></html>', 'text/html')
        if path == '/sms/outbox':
            want = digits(q.get('to'))
            with LOCK:
                out = [m for m in STATE['outbox'] if not want or digits(m['to']) in (want, want.lstrip('0'))
                       or digits(m['to']).endswith(want)]
                STATE['outbox'] = [m for m in STATE['outbox'] if m not in out]
                save_state()
            return self.reply(200, out)
        if path == '/mail/outbox':     # the e-mails the backend sent (company e-mail codes), taken out
            want = str(q.get('to') or '').lower()
            with LOCK:
                out = [m for m in STATE.get('mail', []) if not want or m['to'] == want]
                STATE['mail'] = [m for m in STATE.get('mail', []) if m not in out]
                save_state()
            return self.reply(200, out)
        if path == '/push/poll':
            with LOCK:
                out = STATE['push_queue'].pop(q.get('token', ''), [])
                save_state()
            return self.reply(200, out)
        if path == '/wallet/outbox':   # the e-mails (one-time codes, reset links) the payment stand-in "sent"
            return self.reply(200, wallet.OUTBOX)
        if path.startswith('/places/') and websearch.answer(path[len('/places/'):], q, 'http://' + (self.headers.get('Host') or 'localhost:8085')):
            return self.reply(*websearch.answer(path[len('/places/'):], q, 'http://' + (self.headers.get('Host') or 'localhost:8085')))
        if path.startswith('/places/'):
            return self.reply(*places.answer(path[len('/places/'):], q))
        if path.startswith('/twitter/') and twitter.page(path[len('/twitter/'):], q, self):   # Twitter's sign-in page
            return
        if path == '/social/posts':    # what the social networks' stand-ins kept (social.py, twitter.py)
            return self.reply(200, social.posts())
        if path.startswith('/files/'):
            rel = path[len('/files/'):]
            full = os.path.realpath(os.path.join(FILES, rel))
            if full.startswith(os.path.realpath(FILES) + os.sep) and os.path.isfile(full):
                with open(full, 'rb') as f:
                    return self.reply(200, f.read(), mimetypes.guess_type(full)[0] or 'application/octet-stream')
        self.reply(404, {'Status': 'Fail', 'Message': 'not found'})

    def do_POST(self):
        path = re.sub('/+', '/', urlsplit(self.path).path).rstrip('/') or '/'
        self.parse()
        auth = self.headers.get('Authorization') or ''
        self.bearer = auth.split(None, 1)[1].strip() if auth.lower().startswith('bearer ') else ''
        try:
            with LOCK:
                res = self.dispatch(path)
                save_state()
        except Exception as e:  # a malformed request answers 500 and is logged
            sys.stderr.write('backend: error in %s: %r\n' % (self.path, e))
            res = 500, {'Status': 'Fail', 'Message': 'server error: %s' % e}
        code, body = res if isinstance(res, tuple) else (200, res)
        self.reply(code, body, 'text/plain; charset=utf-8' if isinstance(body, str) else 'application/json; charset=utf-8')

    def dispatch(self, path):
        if path == '/files':
            return self.store_upload('userfile', 'CHAT_FILES')
        if path == '/push/register':   # the device's current token (a new one for a new device)
            dev = self.fields.get('device', '')
            old = [t for t, d in STATE['push_tokens'].items() if dev and d['device'] == dev]
            return {'token': old[-1] if old else new_push_token(dev)}
        if path == '/push/refresh':    # issues a new token for the device of "to" (push token or MobileNo)
            to = push_target(str(self.fields.get('to') or ''))
            if to not in STATE['push_tokens']:
                return 404, {'Status': 'Fail', 'Message': 'no push token for recipient'}
            return {'token': new_push_token(STATE['push_tokens'].pop(to)['device'])}
        if path == '/push/send':
            return self.push_send()
        if re.match(r'/(wallet|coin)/[\w-]+$', path):
            return wallet.answer(*path[1:].split('/'), self.fields, DATA)
        if path == '/web/login':
            return web_login(self.fields)
        if path.startswith('/twitter/'):
            return twitter.answer(path[len('/twitter/'):], self)
        if path.startswith('/places/'):    # the social networks' posting calls (social.py)
            return social.answer(path[len('/places/'):], self) or (404, {'Status': 'Fail', 'Message': 'not found'})
        name = re.sub(r'^(/files)?(/service\.asmx|/fileupload\.asmx)?/', '', path)
        if '/' in name or name not in METHODS:
            sys.stderr.write('backend: unknown method %s %s\n' % (self.command, self.path))
            return 404, {'Status': 'Fail', 'Message': 'unknown method'}
        return METHODS[name](self.fields, self)

    def push_send(self):
        """Queues a push: JSON {"to": push token | MobileNo | "<imei>/<mobile>", "data": {string map}}."""
        to, data = push_target(str(self.fields.get('to') or '')), self.fields.get('data') or {}
        if not to:
            return 404, {'Status': 'Fail', 'Message': 'no push token for recipient'}
        queue_push(to, data)
        return {'Status': 'Success'}


def UpdateUserLocation(req, h):
    """The location tracker's report: the user's current position (Lat, Lng), kept for people nearby."""
    u = user_of(req)
    try:
        lat, lng = float(req.get('Lat')), float(req.get('Lng'))
    except (TypeError, ValueError):
        return {'Status': 'Fail', 'Message': 'invalid position'}
    if not u:
        return {'Status': 'Fail', 'Message': 'unknown user'}
    u['Lat'], u['Lng'], u['LocationTime'] = lat, lng, now_str()
    return {'Status': 'Success'}


METHODS.update({f.__name__: f for f in (UpdateUserLocation,)})

# ---- status images ----
STATUS_FILES = (('1', 'Happy', '#f4c20d'), ('2', 'Busy', '#db3236'), ('3', 'At work', '#4885ed'),
                ('4', 'Travelling', '#3cba54'))


def getStatusFiles(req, h):
    """The status images a user may set beside the status text; each a plain placeholder under STATUS/."""
    os.makedirs(os.path.join(FILES, 'STATUS'), exist_ok=True)
    out = []
    for sid, title, color in STATUS_FILES:
        full = os.path.join(FILES, 'STATUS', 'status_%s.png' % sid)
        if not os.path.exists(full):
            with open(full, 'wb') as f:
                f.write(png(color, 64, 64))
        out.append({'Id': sid, 'Title': title, 'FilePath': 'STATUS/status_%s.png' % sid})
    return {'Status': 'Success', 'Files': out}


def UpdateUserStatus(req, h):
    """Sets the user's status text (and status image); it goes on the wall as a status post."""
    u = user_of(req)
    text = str(req.get('Status') or '').strip()
    if not u or not text:
        return {'Status': 'Fail', 'Message': 'unknown user' if not u else 'empty status'}
    with LOCK:
        u['Status'], u['StatusPath'] = text, str(req.get('StatusPath') or '')
        post = wall.PostMywall({'MobileNo': u['MobileNo'], 'Description': text, 'StatusPath': u['StatusPath'],
                                'FileType': 'status', 'PostType': 'public'}, h)
        acc = rewards.points_account(STATE, req)
        save_state()
    return {'Status': 'Success', 'RewardPoints': str(acc['points']), 'WallId': post['WallId'],
            'WallDate': wall.wall()['posts'][str(post['WallId'])]['CREATEDDATE']}


METHODS.update({f.__name__: f for f in (getStatusFiles, UpdateUserStatus)})


def UpdateUserDetails(req, h):
    """The profile editor's save: name, gender, birthday, details and picture (FLAG profilepicupdated with FILE_NAME,
    an uploaded UploadProfilePic file: the new picture also goes on the wall). An unknown number or an empty name fails."""
    u = user_of(req, 'MOBILE_NO')
    name = str(req.get('USERNAME') or '').strip()
    if not u or not name:
        return {'STATUS': 'Fail', 'Message': 'unknown user' if not u else 'empty name'}
    out = {'STATUS': 'Success', 'JOINED_DATE': u.get('JoinedDate', ''), 'CMP_MAIL_UPDATED': False}
    with LOCK:
        cmp_mail = str(req.get('COMPANY_EMAIL') or '')
        out['CMP_MAIL_UPDATED'] = cmp_mail != u.get('CompanyEmail', '')
        u['UserName'] = name
        for k, key in (('GENDER', 'Gender'), ('EMAIL', 'Email'), ('DOB', 'DOB'), ('HOUSE_PHNO', 'HousePhNo'),
                       ('OFFICE_PHNO', 'OfficePhNo'), ('COMPANY_DETAILS', 'CompanyDetails'), ('HOBBIES', 'Hobbies'),
                       ('RELATIONSHIP', 'RelationShip'), ('SCHOOL', 'School'), ('PLACE', 'Place'), ('FB_EMAIL', 'FBEmail'),
                       ('TWITTER_EMAIL', 'TwitterEmail'), ('JOB_TITLE', 'JobTitle'), ('WORK_PHONE', 'WorkPhoneNo'),
                       ('WORK_FAX', 'WorkFaxNo'), ('WORK_EXTENSION', 'WorkExtNo')):
            u[key] = str(req.get(k) or '')
        u['CompanyEmail'] = cmp_mail
        pic = os.path.basename(str(req.get('FILE_NAME') or ''))
        if req.get('FLAG') == 'profilepicupdated' and pic and os.path.exists(os.path.join(FILES, 'PROFILE_PICS', pic)):
            u['ProfilePic'] = pic
            out['PROFILE_PIC'] = 'PROFILE_PICS/' + pic
            post = wall.PostMywall({'MobileNo': u['MobileNo'], 'Description': name + ' changed the profile picture',
                                    'FileUrl': 'PROFILE_PICS/' + pic, 'FileType': 'profilepic', 'PostType': 'public'}, h)
            out['MYWALLID'] = post['WallId']
            out['WALL_DATE'] = wall.wall()['posts'][str(post['WallId'])]['CREATEDDATE']
        elif u.get('ProfilePic') and req.get('FLAG') == 'profilepicupdated':
            u['ProfilePic'] = ''          # the picture was removed
            out['PROFILE_PIC'] = ''
        elif u.get('ProfilePic'):
            out['PROFILE_PIC'] = 'PROFILE_PICS/' + os.path.basename(u['ProfilePic'])
        out['TTLPOINTS'] = str(rewards.points_account(STATE, {'MobileNo': u['MobileNo']})['points'])
        save_state()
    return out


METHODS['UpdateUserDetails'] = UpdateUserDetails

def iso_date(dob):
    """A date of birth as the server answers it, yyyy-mm-dd (the app stores it as the user typed it, dd/mm/yyyy)."""
    m = re.match(r'(\d{1,2})/(\d{1,2})/(\d{4})$', str(dob or '').strip())
    return '%s-%02d-%02d' % (m.group(3), int(m.group(2)), int(m.group(1))) if m else str(dob or '')


def age_of(dob):
    """Whole years since a date of birth written dd/mm/yyyy (or yyyy-mm-dd); None when unreadable."""
    m = re.match(r'(\d{1,2})/(\d{1,2})/(\d{4})$', str(dob or '').strip()) or None
    if m:
        d, mo, y = int(m.group(1)), int(m.group(2)), int(m.group(3))
    else:
        m = re.match(r'(\d{4})-(\d{1,2})-(\d{1,2})', str(dob or '').strip())
        if not m:
            return None
        y, mo, d = int(m.group(1)), int(m.group(2)), int(m.group(3))
    t = time.localtime()
    return t.tm_year - y - ((t.tm_mon, t.tm_mday) < (mo, d))


def metres_between(lat1, lng1, lat2, lng2):
    return places.metres(lat1, lng1, lat2, lng2)


NEARBY_PAGE = 9     # one page of the people nearby grid (three columns)


def GetPeopleNearbyFilter(req, h):
    """Registered users whose last reported position (UpdateUserLocation, or the Lat,Lng of their own search)
    lies within Distance km of Lat,Lng,
    filtered by Age ("min-max", empty or "All" for any) and Gender (Male, Female; empty or "Both" for any),
    nearest first, NEARBY_PAGE a page; friends (the caller's phone book) apart on page 1. PageNumber answers
    the next page, "0" after the last."""
    u = user_of(req)
    if not u:
        return {'Status': 'Fail', 'Message': 'unknown user', 'PageNumber': '0'}
    try:
        lat, lng = float(req.get('Lat')), float(req.get('Lng'))
        page = int(req.get('PageNumber') or 1)
        km = float(req.get('Distance')) if str(req.get('Distance') or '').strip() not in ('', 'All') else None
    except (TypeError, ValueError):
        return {'Status': 'Fail', 'Message': 'invalid filter', 'PageNumber': '0'}
    u['Lat'], u['Lng'], u['LocationTime'] = lat, lng, now_str()
    ages = re.findall(r'\d+', str(req.get('Age') or ''))
    lo, hi = (int(ages[0]), int(ages[-1])) if ages else (0, 200)
    gender = str(req.get('Gender') or '').strip().lower()
    friends = set(digits(c['NUMBER'])[-9:] for c in u.get('Contacts', []))
    blocked = set(u.get('NearbyBlocked', []))
    found = []
    for o in STATE['users'].values():
        if o is u or not o.get('Registered') or 'Lat' not in o or o['MobileNo'] in blocked \
                or u['MobileNo'] in o.get('NearbyBlocked', []):
            continue
        d = metres_between(lat, lng, o['Lat'], o['Lng'])
        age = age_of(o.get('DOB'))
        if km is not None and d > km * 1000 or age is not None and not lo <= age <= hi \
                or gender not in ('', 'both', 'all') and str(o.get('Gender', '')).lower() != gender:
            continue
        found.append((d, {'Age': str(age if age is not None else ''), 'CountryCode': o.get('CountryCode', ''),
                          'Distance': '%.1f km' % (d / 1000.0) if d >= 1000 else '%d m' % d, 'DistanceVal': str(d),
                          'Gender': o.get('Gender', ''), 'ImeiNo': o.get('ImeiNo', ''), 'Location': o.get('Location', ''),
                          'MobileNo': o['MobileNo'], 'PresenceLastseen': o.get('LocationTime', ''),
                          'PresenceStatus': o.get('Status', ''), 'ProfilePic': o.get('ProfilePic', '') or '',
                          'UserName': o.get('UserName', '')}))
    found.sort(key=lambda x: x[0])
    near_friends = [x for d, x in found if digits(x['MobileNo'])[-9:] in friends]
    others = [x for d, x in found if digits(x['MobileNo'])[-9:] not in friends]
    chunk = others[(page - 1) * NEARBY_PAGE:page * NEARBY_PAGE]
    if not chunk and not (page == 1 and near_friends):
        return {'Status': 'No list', 'PageNumber': '0'}
    res = {'Status': 'success', 'NearbyUsers': chunk,
           'PageNumber': str(page + 1) if len(others) > page * NEARBY_PAGE else '0'}
    if page == 1:
        res['NearbyFriends'] = near_friends
    return res


def SendRequestToNearByUser(req, h):
    """A coffee, dine or date invitation to a nearby user; kept until the receiver answers (UpdateNearbyRequest)."""
    sender, receiver = user_of(req, 'SenderNo'), user_of(req, 'ReceiverNo')
    if not sender or not receiver:
        return {'Status': 'Invalid user'}
    if sender['MobileNo'] in receiver.get('NearbyBlocked', []):
        return {'Status': 'Blocked'}
    rid = str(len(STATE.setdefault('nearby_requests', {})) + 1)
    msg = str(int(time.time() * 1000))
    STATE['nearby_requests'][rid] = {'Sender': sender['MobileNo'], 'Receiver': receiver['MobileNo'],
                                     'Type': req.get('RequestType', ''), 'IsFriend': str(req.get('IsFriend', 'false')),
                                     'Status': 'sent', 'MsgId': msg, 'Date': now_str()}
    tell_nearby(sender, receiver, rid, msg, req.get('RequestType', ''), str(req.get('IsFriend', 'false')) == 'true')
    return {'Status': 'success', 'MsgId': msg, 'RequestId': rid}


def tell_nearby(sender, receiver, rid, msg, kind, friend, status='sent'):
    """The receiver's phone hears of the invitation on its own topic: a friend gets it as a chat message (type NEARBY,
    the request id in "location"), anyone else as a nearby request (the sender's card, MethodHelper.prepareAroundmeJSON's
    fields with the request id, message id, age and gender). An answer goes back the same way (kind Acknowledge, status
    Accept, Reject or Block)."""
    me, to = sender.get('ImeiNo', '') + '/' + sender['MobileNo'], receiver.get('ImeiNo', '') + '/' + receiver['MobileNo']
    if friend:
        body = {'Message': {'messageId': msg, 'from': me, 'to': to, 'message': 'I would like to invite you for ' + kind,
                            'type': 'nearby', 'chattype': 'CHAT_SINGLE', 'file': '', 'location': rid, 'date': now_str()}}
    else:
        body = {'chatType': 'CHAT_NEARBY_REQ', 'countryCode': sender.get('CountryCode', ''),
                'name': sender.get('UserName', ''), 'mobile': sender['MobileNo'], 'profilePic': sender.get('ProfilePic', '') or '',
                'imei': sender.get('ImeiNo', ''), 'contactNumber': receiver['MobileNo'], 'type': kind, 'status': status,
                'lat': str(sender.get('Lat', '')), 'lng': str(sender.get('Lng', '')), 'statusMessage': sender.get('Status', ''),
                'reqId': rid, 'msgId': msg, 'age': str(age_of(sender.get('DOB')) or ''), 'gender': sender.get('Gender', '')}
    groups.mqtt_publish(to, json.dumps(body))


def UpdateNearbyRequest(req, h):
    """The receiver accepts, rejects or blocks a nearby invitation (ReceiverNo is the one answering); the sender's
    phone is told over MQTT."""
    r = STATE.setdefault('nearby_requests', {}).get(str(req.get('RequestId') or ''))
    if not r:
        return {'status': 'Invalid requestid'}
    me = user_of(req, 'ReceiverNo')
    if not me or me['MobileNo'] != r['Receiver'] or str(req.get('SenderNo') or '') not in ('', r['Sender']):
        return {'status': 'Invalid user'}
    answer = str(req.get('RequestStatus') or '')
    if answer not in ('Accept', 'Reject', 'Block'):
        return {'status': 'fail'}
    r['Status'], r['Answered'] = answer, now_str()
    if answer == 'Block' and r['Sender'] not in me.setdefault('NearbyBlocked', []):
        me['NearbyBlocked'].append(r['Sender'])
    tell_nearby(me, STATE['users'][r['Sender']], str(req['RequestId']), r['MsgId'], 'Acknowledge', False, answer)
    return {'status': 'success'}


def UnblockNearbyUser(req, h):
    u = user_of(req)
    if not u:
        return {'status': 'Invalid user'}
    if str(req.get('BlockedNo') or '') not in u.get('NearbyBlocked', []):
        return {'status': 'fail'}
    u['NearbyBlocked'].remove(str(req.get('BlockedNo')))
    return {'status': 'success'}


def UpdateEventInvitationStatus(req, h):
    """An invited user's answer to an event: ACCEPT, MAYBE or DECLINE, kept per event and user."""
    u = user_of(req)
    status = str(req.get('AcceptanceStatus') or '').upper()
    if not u or status not in ('ACCEPT', 'MAYBE', 'DECLINE') or not str(req.get('EventId') or '').strip():
        return {'Status': 'Fail'}
    STATE.setdefault('event_answers', {}).setdefault(str(req['EventId']), {})[u['MobileNo']] = status
    return {'Status': 'Success'}

def CreateEvent(req, h):
    """Operator call, sent by no app screen (the event screens are not in the app): CreatedBy invites the numbers
    Invited to the event EventName at Place, StartDate to EndDate ("dd/MM/yyyyHH:mm:ss+0000", GMT). Each invited user
    with the app gets it as a chat message from CreatedBy (type EVENT: eventId, startDate, endDate), which the chat
    row answers through UpdateEventInvitationStatus. Answers the EventId."""
    u, name = user_of(req, 'CreatedBy'), str(req.get('EventName') or '').strip()
    invited = req.get('Invited') or []
    if isinstance(invited, str):
        invited = [n.strip() for n in invited.split(',') if n.strip()]
    if not u or not name or not invited:
        return {'Status': 'Fail'}
    eid = str(len(STATE.setdefault('events', {})) + 1)
    STATE['events'][eid] = {'EventId': eid, 'EventName': name, 'Place': str(req.get('Place') or ''), 'CreatedBy': u['MobileNo'],
                            'StartDate': str(req.get('StartDate') or ''), 'EndDate': str(req.get('EndDate') or ''),
                            'Invited': [str(n) for n in invited]}
    for n in invited:
        o = STATE['users'].get(str(n))
        if o and o.get('Registered'):
            message = {'messageId': str(int(time.time() * 1000)), 'from': u.get('ImeiNo', '') + '/' + u['MobileNo'],
                       'to': o.get('ImeiNo', '') + '/' + o['MobileNo'], 'message': name, 'type': 'event',
                       'groupname': '', 'groupid': '', 'duration': 0,
                       'chattype': 'CHAT_SINGLE', 'file': '', 'date': now_str(), 'eventId': eid,
                       'startDate': STATE['events'][eid]['StartDate'], 'endDate': STATE['events'][eid]['EndDate']}
            groups.mqtt_publish(message['to'], json.dumps({'Message': message}))
    return {'Status': 'Success', 'EventId': eid}


METHODS.update({f.__name__: f for f in (GetPeopleNearbyFilter, SendRequestToNearByUser, UpdateNearbyRequest,
                                   UnblockNearbyUser, UpdateEventInvitationStatus, CreateEvent)})



def UpdateGroupJoinStatus(req, h):
    """An invited member answers: JOINED joins the group, UNJOINED leaves it."""
    g = STATE.setdefault('groups', {}).get(str(req.get('GroupId') or ''))
    if not g:
        return {'status': 'Invalid group'}
    if g.get('Deleted'):
        return {'status': 'group deleted'}
    number = str(req.get('ContactNumber') or '')
    member = next((m for m in g.get('GROUP_MEMBERS', []) if m.get('MEMBER_CONTACT_NO') == number), None)
    if not member:
        return {'status': 'Invalid ContactNumber'}
    if req.get('JoinStatus') == 'UNJOINED':
        g['GROUP_MEMBERS'].remove(member)
    else:
        member['MEMBER_STATUS'] = 'JOINED'
    return {'status': 'success'}


METHODS.update({f.__name__: f for f in (UpdateGroupJoinStatus,)})
METHODS['UpdateGroupJoinStatus'] = groups.left_on_unjoin(UpdateGroupJoinStatus)  # GetLeftGroups lists who left



def SendNotification(req, h):
    """Operator call, sent by no app screen: a notice of the service (Title, Description, Navigation = the screen its
    row opens, e.g. "Free SMS"; Category, Path = a logo) to the user MobileNo, on their MQTT topic as
    {"Notification": ...}; the app keeps it in its Notifications table, listed above the contacts."""
    o, title = STATE['users'].get(str(req.get('MobileNo') or '')), str(req.get('Title') or '').strip()
    if not o or not o.get('Registered') or not title:
        return {'Status': 'Fail'}
    notice = {'messageId': str(int(time.time() * 1000)), 'title': title, 'description': str(req.get('Description') or ''),
              'category': str(req.get('Category') or ''), 'path': str(req.get('Path') or ''),
              'navigation': str(req.get('Navigation') or '')}
    groups.mqtt_publish(o.get('ImeiNo', '') + '/' + o['MobileNo'], json.dumps({'Notification': notice}))
    return {'Status': 'Success', 'MessageId': notice['messageId']}


METHODS.update({f.__name__: f for f in (SendNotification,)})

import stickers  # noqa: E402  the sticker market (stickers.py)
import websearch  # noqa: E402  the GIF and image searches (websearch.py)
websearch.bind(sys.modules[__name__])
import twitter  # noqa: E402  Twitter's sign-in and status updates for twitter4j (twitter.py), under /twitter/
twitter.bind(sys.modules[__name__])
import social  # noqa: E402  Facebook's, LinkedIn's and Tumblr's posting calls (social.py), under /places/<host>/
social.bind(sys.modules[__name__])
stickers.bind(sys.modules[__name__])
METHODS.update(stickers.METHODS)


def main():
    os.makedirs(FILES, exist_ok=True)
    load_state()
    port = int(os.environ.get('BACKEND_PORT') or 8085)
    httpd = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    httpd.daemon_threads = True
    print('backend stand-in listening on http://127.0.0.1:%d (data: %s)' % (port, DATA), flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
