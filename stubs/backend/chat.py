# Part of the backend stand-in (server.py): the calls of the chat screen and messaging core.
"""Chat API methods: offline push of a chat, an unknown sender's details, client broadcast answers.

server.py registers METHODS; bind() hands over the server module (STATE, user lookups, push queue).
Chat messages themselves go through the MQTT broker (mosquitto), not through this server.
"""
import json

srv = None


def bind(server):
    global srv
    srv = server


def OfflineNotification(req, h):
    """A message to a user whose app is in the background (UpdateGCMSettings Status=true) wakes it
    by push: {"jsonData": <the notification as JSON>}; the app then starts its MQTT delivery."""
    to = str(req.get('ReceiverNo') or '').strip()
    u = srv.STATE['users'].get(to.rsplit('/', 1)[-1])
    if not u:
        return {'Status': 'Fail', 'Message': 'unknown receiver'}
    if not u.get('PushWhenIdle'):
        return {'Status': 'Success', 'Pushed': False}
    srv.queue_push(u.get('PushToken'), {'jsonData': json.dumps({
        'SenderNo': str(req.get('SenderNo') or ''), 'notification': str(req.get('notification') or ''),
        'nType': str(req.get('nType') or '')})})
    return {'Status': 'Success', 'Pushed': bool(u.get('PushToken'))}


def f_GetIMEINOUserDetails(req, h):
    """The user registered with this IMEI (a message came from someone not in the contacts)."""
    imei = str(req.get('IMEINO') or '').strip()
    info = [{'IMEI_NO': u.get('ImeiNo', ''), 'SIM_NO': u.get('SimNo', ''), 'MOBILENO': u['MobileNo'],
             'PHOTO_PATH': 'PROFILE_PICS/' + u['ProfilePic'] if u.get('ProfilePic') else '',
             'COUNTRY_CODE': u.get('CountryCode', ''), 'USER_NAME': u.get('UserName', ''), 'LATITUTE': '',
             'LONGITUTE': '', 'DOB': srv.iso_date(u.get('DOB', '')), 'SHOW_LASTSEEN': 'on', 'SHOW_BIRTHDAY': 'on', 'SHOW_LOCATION': 'on',
             'SHOW_PROFILEPIC': 'on', 'PLATFORM': u.get('Platform', '')}
            for u in srv.STATE['users'].values() if imei and u.get('ImeiNo') == imei]
    return {'USERDETAILS': {'USERINFO': info}}


def UpdateBroadcastOption(req, h):
    """The option a user chose on a client broadcast (poll) message."""
    answers = srv.STATE.setdefault('broadcast_options', {})
    answers.setdefault(str(req.get('MessageId') or ''), {})[str(req.get('MobileNo') or '')] = str(req.get('Option') or '')
    return {'Status': 'Success'}


def UpdateClientMsgStatus(req, h):
    """A client broadcast read (IsRead) or deleted (IsDeleted) by a user."""
    status = srv.STATE.setdefault('client_msg_status', {})
    status.setdefault(str(req.get('MessageId') or ''), {})[str(req.get('MobileNo') or '')] = {
        'IsRead': str(req.get('IsRead') or ''), 'IsDeleted': str(req.get('IsDeleted') or '')}
    return {'Status': 'Success'}


METHODS = {f.__name__: f for f in (OfflineNotification, f_GetIMEINOUserDetails, UpdateBroadcastOption,
                                   UpdateClientMsgStatus)}
