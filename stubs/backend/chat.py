# Part of the backend stand-in (server.py): the calls of the chat screen and messaging core.
"""Chat API methods: offline push of a chat, an unknown sender's details, client broadcast answers.

server.py registers METHODS; bind() hands over the server module (STATE, user lookups, push queue).
Chat messages themselves go through the MQTT broker (mosquitto), not through this server.
"""
import json
import os
import time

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


def GroupNotification(req, h):
    """A group message (its media: UploadTask) wakes by push each member whose app is in the background, as
    OfflineNotification does for one receiver: {"jsonData": <groupID, the notification>}."""
    g = srv.groups.groups().get(str(req.get('groupID') or '').strip())
    if not g:
        return {'Status': 'Fail', 'Message': 'unknown group'}
    pushed = []
    for m in g.get('GROUP_MEMBERS', []):
        u = srv.STATE['users'].get(m.get('MEMBER_CONTACT_NO'))
        if u and u.get('PushWhenIdle') and u.get('PushToken'):
            srv.queue_push(u['PushToken'], {'jsonData': json.dumps({
                'groupID': g['GROUP_ID'], 'notification': str(req.get('notification') or ''), 'nType': 'CHAT_GROUP'})})
            pushed.append(u['MobileNo'])
    return {'Status': 'Success', 'Pushed': pushed}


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


def SendClientMessage(req, h):
    """Operator call, sent by no app screen (a client, i.e. a company, broadcasts from its own console): ClientId
    sends Message to the numbers To as ClientName (ClientPic: its picture's URL); Options ("Yes,No"), when given,
    make it a poll. Each user with the app gets it over MQTT as a chat of type CHAT_CLIENT_MESSAGES from
    "CLIENT/<ClientId>", which the chat row answers through UpdateBroadcastOption. Answers the MessageId.
    Sent as a multipart form with a file (part userfile) and its kind (Type: image, file, video...), the message
    carries the file as the app's do (type, and the name as message; Message becomes its caption), served from
    files/CLIENT_FILES/."""
    client, text = str(req.get('ClientId') or '').strip(), str(req.get('Message') or '').strip()
    to = req.get('To') or []
    if isinstance(to, str):
        to = [n.strip() for n in to.split(',') if n.strip()]
    name = os.path.basename(h.files['userfile'][0].replace('\\', '/')) if 'userfile' in h.files else ''
    if not client or not (text or name) or not to or name and h.store_upload('userfile', 'CLIENT_FILES')[0] != 200:
        return {'Status': 'Fail'}
    mid = str(int(time.time() * 1000))
    options = str(req.get('Options') or '').strip() or None
    srv.STATE.setdefault('client_messages', {})[mid] = {'ClientId': client, 'Message': text, 'Options': options, 'To': to}
    for n in to:
        o = srv.STATE['users'].get(str(n))
        if o and o.get('Registered'):
            message = {'messageId': mid, 'from': 'CLIENT/' + client, 'to': o.get('ImeiNo', '') + '/' + o['MobileNo'],
                       'message': name or text, 'type': str(req.get('Type') or 'image') if name else 'text',
                       'caption': text if name else None, 'mediaSize': len(h.files['userfile'][1]) if name else 0,
                       'chattype': 'CHAT_CLIENT_MESSAGES', 'file': '',
                       'date': srv.now_str(), 'clientName': str(req.get('ClientName') or client),
                       'clientPic': str(req.get('ClientPic') or ''), 'options': options}
            srv.groups.mqtt_publish(message['to'], json.dumps({'Message': message}))
    return {'Status': 'Success', 'MessageId': mid}


def UpdateBroadcastOption(req, h):
    """The option a user chose on a client broadcast (poll) message: one of that poll's options."""
    poll = srv.STATE.get('client_messages', {}).get(str(req.get('MessageId') or ''))
    if poll and str(req.get('Option') or '') not in (poll.get('Options') or '').split(','):
        return {'Status': 'Fail'}
    answers = srv.STATE.setdefault('broadcast_options', {})
    answers.setdefault(str(req.get('MessageId') or ''), {})[str(req.get('MobileNo') or '')] = str(req.get('Option') or '')
    return {'Status': 'Success'}


def UpdateClientMsgStatus(req, h):
    """A client broadcast read (IsRead) or deleted (IsDeleted) by a user."""
    status = srv.STATE.setdefault('client_msg_status', {})
    status.setdefault(str(req.get('MessageId') or ''), {})[str(req.get('MobileNo') or '')] = {
        'IsRead': str(req.get('IsRead') or ''), 'IsDeleted': str(req.get('IsDeleted') or '')}
    return {'Status': 'Success'}


METHODS = {f.__name__: f for f in (OfflineNotification, GroupNotification, f_GetIMEINOUserDetails, UpdateBroadcastOption,
                                   UpdateClientMsgStatus, SendClientMessage)}
