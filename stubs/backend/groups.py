# Part of the backend stand-in (server.py): groups, kept in server.STATE['groups'] as the group objects
# GetUserInvolvedData hands to the app.
"""Group API methods. server.py registers METHODS; bind() hands over the server module (STATE, users, time)."""
import json
import os
import secrets
import socket
import struct
import time

srv = None


def bind(server):
    global srv
    srv = server


def groups():
    return srv.STATE.setdefault('groups', {})


def member(number, admin):
    """A group member as GetUserInvolvedData lists them; the registered user's details where there is one."""
    u = srv.STATE['users'].get(number) or next((x for x in srv.STATE['users'].values() if srv.same_number(
        number, x.get('MobileNo', ''), srv.digits(x.get('CountryCode', '')))), {})
    return {'MEMBER_CONTACT_NO': u.get('MobileNo', number), 'MEBMER_COUNTRY_CODE': u.get('CountryCode', ''),
            'MEMBER_IMEI_NO': u.get('ImeiNo', ''), 'MEMBER_SIM_NO': '', 'MEMBER_USER_NAME': u.get('UserName', number),
            'MEMBER_PROFILE_PIC': u.get('ProfilePic', ''), 'MEMBER_STATUS': 'Active',
            'MEMBER_CUSTOM_MESSAGE': u.get('Status', ''), 'MEMBER_PLATFORM': u.get('Platform', 'Android'),
            'IsAdmin': 'true' if admin else 'false', 'DOB': srv.iso_date(u.get('DOB', '')), 'PrivacyLastseen': 'on',
            'SHOW_BIRTHDAY': 'on', 'SHOW_LOCATION': 'on', 'PrivacyProfilePic': 'on', 'PrivacyStatus': 'on'}


def CreateGroup(req, h):
    """A new group of the caller (admin) and the listed numbers; a name the caller's groups hold already is refused."""
    u = srv.user_of(req)
    name = str(req.get('GroupName') or '').strip()
    if not u or not name:
        return {'Status': 'Fail'}
    mine = [g for g in groups().values() if g['ADMIN_CONTACT_NO'] == u['MobileNo']]
    if any(g['GROUP_NAME'].lower() == name.lower() for g in mine):
        return {'Status': 'GroupName already Exists'}
    numbers = [n.strip() for n in str(req.get('ContactsList') or '').split(',') if n.strip()]
    members = [member(u['MobileNo'], True)] + [member(n, False) for n in numbers
                                               if srv.digits(n) and not srv.same_number(n, u['MobileNo'], '')]
    gid = str(max([int(g) for g in groups() if g.isdigit()] + [100]) + 1)   # numeric, as the app's notification ids take it
    groups()[gid] = {'GROUP_ID': gid, 'GROUP_NAME': name, 'GROUP_ICON': str(req.get('GroupIcon') or ''),
                     'GROUP_TYPE': str(req.get('GroupType') or ''), 'CREATED_DATE': srv.now_str(),
                     'ADMIN_CONTACT_NO': u['MobileNo'], 'ADMIN_IMEINO': u.get('ImeiNo', ''), 'ADMIN_SIMNO': '',
                     'ADMIN_COUNTRY_CODE': u.get('CountryCode', ''), 'GROUP_MEMBERS': members}
    tell_added(groups()[gid], u, numbers)
    return {'Status': 'Success', 'GroupId': gid}




# A group's new members hear of it over MQTT, as a group message on their own topic ("<imei>/<number>"):
# "<admin> added you" (type group_users); the app then asks for the group (GetGroupInfo) and stores it.

def _length(n):
    out = b''
    while True:
        digit, n = n % 128, n // 128
        out += bytes([digit | (0x80 if n else 0)])
        if not n:
            return out


def _text(s):
    b = s.encode('utf-8')
    return struct.pack('!H', len(b)) + b


def mqtt_publish(topic, payload):
    """Publishes one message (QoS 1, so the broker keeps it for a subscriber that is away) to the broker."""
    try:
        with socket.create_connection(('127.0.0.1', int(os.environ.get('MQTT_PORT', '1883'))), timeout=5) as s:
            head = _text('MQTT') + bytes([4, 2]) + struct.pack('!H', 30)
            body = _text('backend-' + secrets.token_hex(4))
            s.sendall(bytes([0x10]) + _length(len(head) + len(body)) + head + body)
            if s.recv(4)[3:4] != b'\x00':
                return False
            packet = _text(topic) + struct.pack('!H', 1) + payload.encode('utf-8')
            s.sendall(bytes([0x32]) + _length(len(packet)) + packet)
            s.recv(4)
            s.sendall(b'\xe0\x00')
        return True
    except OSError:
        return False


def tell_added(g, admin, numbers):
    """Each added member with an app gets the group's "added you" message on their own topic."""
    for n in numbers:
        m = find_member(g, n)
        if not m or not m.get('MEMBER_IMEI_NO') or srv.same_number(n, admin['MobileNo'], ''):
            continue
        message = {'messageId': str(int(time.time() * 1000)), 'from': admin.get('ImeiNo', '') + '/' + admin['MobileNo'],
                   'to': m['MEMBER_IMEI_NO'] + '/' + m['MEMBER_CONTACT_NO'],
                   'message': admin.get('UserName', admin['MobileNo']) + ' added you', 'groupname': g['GROUP_NAME'],
                   'groupid': g['GROUP_ID'], 'type': 'group_users', 'chattype': 'CHAT_GROUP', 'file': '',
                   'date': srv.now_str()}
        mqtt_publish(message['to'], json.dumps({'Message': message}))


def group_of(req):
    return groups().get(str(req.get('GroupId') or ''))


def numbers_of(req, key='ContactsList'):
    return [n.strip() for n in str(req.get(key) or '').split(',') if srv.digits(n.strip())]


def find_member(g, number):
    return next((m for m in g['GROUP_MEMBERS'] if srv.same_number(number, m['MEMBER_CONTACT_NO'], '')), None)


def is_admin(g, number):
    m = find_member(g, number)
    return bool(m) and str(m.get('IsAdmin')).lower() == 'true'


def AddContactsToGroup(req, h):
    """The admin adds numbers to the group (members already in it are kept once)."""
    g = group_of(req)
    if not g or g.get('Deleted') or not is_admin(g, str(req.get('AdminMobileNo') or '')):
        return {'status': 'Fail'}
    added = [n for n in numbers_of(req) if not find_member(g, n)]
    for n in numbers_of(req):
        if not find_member(g, n):
            g['GROUP_MEMBERS'].append(member(n, False))
        g.setdefault('Left', [])[:] = [x for x in g.get('Left', []) if not srv.same_number(x, n, '')]
    tell_added(g, srv.user_of(req, 'AdminMobileNo'), added)
    return {'status': 'success'}


def DeleteGroupContacts(req, h):
    """The admin removes numbers from the group; they see it among their left groups."""
    g = group_of(req)
    if not g or not is_admin(g, str(req.get('AdminMobileNo') or '')):
        return {'Status': 'Fail'}
    for n in numbers_of(req):
        m = find_member(g, n)
        if m:
            g['GROUP_MEMBERS'].remove(m)
            g.setdefault('Left', []).append(m['MEMBER_CONTACT_NO'])
    return {'Status': 'Success'}


def UpdateGroupInfo(req, h):
    """A member renames the group (Flag "name") or sets its icon (Flag "icon")."""
    g = group_of(req)
    u = srv.user_of(req)
    if not g or not u or not find_member(g, u['MobileNo']):
        return {'Status': 'Fail'}
    if req.get('Flag') == 'icon':
        g['GROUP_ICON'] = str(req.get('GroupIcon') or '')
    else:
        name = str(req.get('GroupName') or '').strip()
        if not name:
            return {'Status': 'Fail'}
        g['GROUP_NAME'] = name
    return {'Status': 'Success'}


def MakeOrRemoveGroupAdmin(req, h):
    """An admin makes a member admin (Status "add") or takes it back."""
    g = group_of(req)
    m = g and find_member(g, str(req.get('ContactNumber') or ''))
    if not m or not is_admin(g, str(req.get('AdminContactNumber') or '')):
        return {'Status': 'Fail'}
    m['IsAdmin'] = 'true' if str(req.get('Status') or '').lower() == 'add' else 'false'
    return {'Status': 'success'}


def UpdateGroupActiveStatus(req, h):
    """A member makes the group inactive for themselves (Status "false") or active again."""
    g = group_of(req)
    u = srv.user_of(req)
    if not g or not u or not find_member(g, u['MobileNo']):
        return {'Status': 'Fail'}
    inactive = g.setdefault('Inactive', [])
    if u['MobileNo'] in inactive:
        inactive.remove(u['MobileNo'])
    if str(req.get('Status') or '').lower() == 'false':
        inactive.append(u['MobileNo'])
    return {'Status': 'Success'}


def GetGroupInfo(req, h):
    """One group object (a message came from a group the app does not know)."""
    g = group_of(req)
    return {k: v for k, v in g.items() if k.isupper()} if g and not g.get('Deleted') else {'Status': 'Invalid group'}


def listed(req, keep):
    u = srv.user_of(req)
    if not u:
        return {'Status': 'Fail'}
    return {'Status': 'Success', 'Groups': [{k: v for k, v in g.items() if k.isupper()}
                                            for g in groups().values() if keep(g, u['MobileNo'])]}


def GetInActiveGroups(req, h):
    return listed(req, lambda g, me: me in g.get('Inactive', []) and not g.get('Deleted'))


def GetLeftGroups(req, h):
    return listed(req, lambda g, me: any(srv.same_number(me, n, '') for n in g.get('Left', []))
                  and not find_member(g, me) and not g.get('Deleted'))


def GetDeletedGroups(req, h):
    return listed(req, lambda g, me: g.get('Deleted') and me in g.get('DeletedFor', []))


def left_on_unjoin(update_join_status):
    """UpdateGroupJoinStatus that also remembers who left (UNJOINED), for GetLeftGroups."""
    def UpdateGroupJoinStatus(req, h):
        g = group_of(req)
        answer = update_join_status(req, h)
        if g and req.get('JoinStatus') == 'UNJOINED' and answer.get('status') == 'success':
            g.setdefault('Left', []).append(str(req.get('ContactNumber') or ''))
        return answer
    return UpdateGroupJoinStatus


# Channels: kept in STATE['channels'] by id, each with its client (the account that runs it),
# joined members, the users who made it inactive, and a deleted mark.

def channels():
    return srv.STATE.setdefault('channels', {})


def channel_list(u, keep):
    """Channels[{ClientId, ClientCode, ClientLogo, ClientName, ChannelInfo[...]}] of the channels kept."""
    clients = {}
    for c in channels().values():
        if not keep(c, u['MobileNo']):
            continue
        client = clients.setdefault(c['ClientId'], {'ClientId': c['ClientId'], 'ClientCode': c.get('ClientCode', ''),
                                                    'ClientLogo': c.get('ClientLogo', ''),
                                                    'ClientName': c.get('ClientName', ''), 'ChannelInfo': []})
        joined = u['MobileNo'] in c.get('Members', [])
        client['ChannelInfo'].append({
            'ChannelDescription': c.get('ChannelDescription', ''), 'ChannelId': c['ChannelId'],
            'ChannelTopic': c['ChannelTopic'], 'ChannelName': c['ChannelName'], 'CreatedDate': c.get('CreatedDate', ''),
            'IsJoined': 'true' if joined else 'false', 'Logo': c.get('Logo', ''),
            'JoinedDate': c.get('JoinedDates', {}).get(u['MobileNo'], ''), 'CreatedBy': c.get('CreatedBy', ''),
            'IsAdmin': 'true' if u['MobileNo'] in c.get('Admins', []) else 'false'})
    return list(clients.values())


def channels_answer(req, keep):
    u = srv.user_of(req, 'mobileNo') or srv.user_of(req)
    if not u:
        return {'Status': 'Fail'}
    return {'Status': 'Success', 'Channels': channel_list(u, keep)}


def GetChannels(req, h):
    return channels_answer(req, lambda c, me: not c.get('Deleted') and me not in c.get('Inactive', []))


def GetInActiveChannels(req, h):
    return channels_answer(req, lambda c, me: not c.get('Deleted') and me in c.get('Inactive', []))


def GetDeletedChannels(req, h):
    return channels_answer(req, lambda c, me: c.get('Deleted'))


def channel_of(req):
    return channels().get(str(req.get('ChannelId') or ''))


def JoinChannel(req, h):
    c = channel_of(req)
    u = srv.user_of(req)
    if not c or c.get('Deleted') or not u:
        return {'status': 'Invalid channel'}
    if u['MobileNo'] not in c.setdefault('Members', []):
        c['Members'].append(u['MobileNo'])
    c.setdefault('JoinedDates', {})[u['MobileNo']] = srv.now_str()
    return {'status': 'success', 'date': c['JoinedDates'][u['MobileNo']]}


def LeaveChannel(req, h):
    c = channel_of(req)
    u = srv.user_of(req)
    if not c or not u or u['MobileNo'] not in c.get('Members', []):
        return {'status': 'Invalid channel'}
    c['Members'].remove(u['MobileNo'])
    return {'status': 'success'}


def DeleteChannel(req, h):
    """Only an admin of the channel deletes it."""
    c = channel_of(req)
    u = srv.user_of(req)
    if not c or not u or u['MobileNo'] not in c.get('Admins', []):
        return {'Status': 'Fail'}
    c['Deleted'] = True
    return {'Status': 'Success'}


def UpdateChannelActiveStatus(req, h):
    c = channel_of(req)
    u = srv.user_of(req)
    if not c or not u:
        return {'Status': 'Fail'}
    inactive = c.setdefault('Inactive', [])
    if u['MobileNo'] in inactive:
        inactive.remove(u['MobileNo'])
    if str(req.get('IsActive')).lower() == 'false':
        inactive.append(u['MobileNo'])
    return {'Status': 'Success'}


def CreateChannel(req, h):
    """Operator call, sent by no app screen (a client account's console): opens a channel of the client
    ClientId; the number CreatedBy (if any) becomes its admin. Answers its ChannelId; its MQTT topic is
    "Channel/<id>"."""
    name = str(req.get('ChannelName') or '').strip()
    client = str(req.get('ClientId') or '').strip()
    if not name or not client:
        return {'Status': 'Fail'}
    cid = str(max([int(c) for c in channels()] + [500]) + 1)
    admin = str(req.get('CreatedBy') or '').strip()
    channels()[cid] = {'ChannelId': cid, 'ChannelTopic': 'Channel/' + cid, 'ChannelName': name,
                       'ChannelDescription': str(req.get('ChannelDescription') or ''), 'CreatedDate': srv.now_str(),
                       'CreatedBy': admin, 'Admins': [admin] if admin else [], 'Members': [], 'ClientId': client,
                       'ClientCode': str(req.get('ClientCode') or ''), 'ClientName': str(req.get('ClientName') or ''),
                       'ClientLogo': '', 'Logo': ''}
    return {'Status': 'Success', 'ChannelId': cid}


# Broadcast lists: kept in STATE['broadcasts'] by id (the owner and the recipients' numbers).

def broadcasts():
    return srv.STATE.setdefault('broadcasts', {})


def CreateMobileBroadCast(req, h):
    u = srv.user_of(req, 'MasterContact')
    numbers = numbers_of(req, 'ContactNumbers')
    if not u or not numbers:
        return {'Status': 'Fail'}
    bid = max([int(b) for b in broadcasts()] + [1000]) + 1
    broadcasts()[str(bid)] = {'Owner': u['MobileNo'], 'Numbers': numbers, 'Created': srv.now_str()}
    return {'Status': 'Success', 'BroadcastId': bid}


def owned_broadcast(req):
    b = broadcasts().get(str(req.get('BroadcastId') or ''))
    u = srv.user_of(req, 'MasterContact')
    return b if b and u and b['Owner'] == u['MobileNo'] else None


def AddContactsToMobileBroadCast(req, h):
    b = owned_broadcast(req)
    if not b:
        return {'Status': 'Fail'}
    b['Numbers'] += [n for n in numbers_of(req, 'ContactNumbers') if n not in b['Numbers']]
    return {'Status': 'Success'}


def DeleteContactsFromMobileBroadCast(req, h):
    b = owned_broadcast(req)
    if not b:
        return {'Status': 'Fail'}
    gone = numbers_of(req, 'ContactNumbers')
    b['Numbers'] = [n for n in b['Numbers'] if not any(srv.same_number(n, x, '') for x in gone)]
    return {'Status': 'Success'}


def UploadGroupPic(req, h):
    """A group's picture (multipart part GroupPic), kept under files/GROUP_PICS/ where the app shows it from."""
    return h.store_upload('GroupPic', 'GROUP_PICS')


METHODS = {f.__name__: f for f in (UploadGroupPic, CreateGroup, AddContactsToGroup, DeleteGroupContacts, UpdateGroupInfo,
                                   MakeOrRemoveGroupAdmin, UpdateGroupActiveStatus, GetGroupInfo, GetInActiveGroups,
                                   GetLeftGroups, GetDeletedGroups, GetChannels, GetInActiveChannels,
                                   GetDeletedChannels, JoinChannel, LeaveChannel, DeleteChannel,
                                   UpdateChannelActiveStatus, CreateChannel, CreateMobileBroadCast, AddContactsToMobileBroadCast,
                                   DeleteContactsFromMobileBroadCast)}


# GetUserInvolvedData (server.py answers the groups) also carries what services.GetInvolvedGroupsService and
# GetInvolvedAsync store: the channels the user joined with their members, the people nearby whose invitation
# with the user was accepted, and the events the user made or is invited to (CreateEvent).

def card(n):
    o = srv.STATE['users'].get(n, {})
    return {'CountryCode': o.get('CountryCode', ''), 'ImeiNo': o.get('ImeiNo', ''), 'MobileNo': n,
            'UserName': o.get('UserName', n), 'ProfilePic': 'PROFILE_PICS/' + o['ProfilePic'] if o.get('ProfilePic') else '',
            'PrivacyLastseen': 'on', 'PrivacyProfilePic': 'on', 'PrivacyStatus': 'on'}


def event_of(e, me):
    answers = srv.STATE.get('event_answers', {}).get(e['EventId'], {})
    creator = srv.STATE['users'].get(e['CreatedBy'], {})
    return {'EVENT_ID': e['EventId'], 'EVENT_TITLE': e['EventName'], 'EVENT_PIC_PATH': '',
            'CREATOR_USERNAME': creator.get('UserName', ''), 'CREATOR_PROFILEPIC': card(e['CreatedBy'])['ProfilePic'],
            'CREATOR_IMEINO': creator.get('ImeiNo', ''), 'INVITED_CONTACTS_COUNT': str(len(e['Invited'])),
            'EVENT_DESCRIPTION': e.get('Description', ''), 'EVENT_START_DATE': e['StartDate'], 'EVENT_END_DATE': e['EndDate'],
            'EVENT_PLACE': e['Place'], 'ACCEPTANCE_STATUS': answers.get(me, ''),
            'ACCEPT_COUNT': str(list(answers.values()).count('ACCEPT')), 'MAYBE_COUNT': str(list(answers.values()).count('MAYBE')),
            'LOCATION_REF_ID': '', 'REMINDER': '', 'CLIENT_ID': '', 'EVENT_STATUS': 'active',
            'INVITATION_ID': e['EventId'] + '/' + me,
            'INVITED_USERS': [{'IMEI_NO': card(n)['ImeiNo'], 'USER_NAME': card(n)['UserName'], 'PHOTO_PATH': card(n)['ProfilePic'],
                               'MOBILE_NO': n} for n in e['Invited']]}


def GetUserInvolvedData(req, h):
    res = srv.GetUserInvolvedData(req, h)
    u = srv.user_of(req)
    if not u:
        return res
    me = u['MobileNo']
    res['Channels'] = channel_list(u, lambda c, n: not c.get('Deleted') and n in c.get('Members', []))
    for client in res['Channels']:
        for info in client['ChannelInfo']:
            info['Members'] = [card(n) for n in channels()[info['ChannelId']].get('Members', [])]
    res['PeopleNearByUsers'] = [card(r['Receiver'] if r['Sender'] == me else r['Sender'])
                                for r in srv.STATE.get('nearby_requests', {}).values()
                                if r['Status'] == 'Accept' and me in (r['Sender'], r['Receiver'])]
    res['Events'] = [event_of(e, me) for e in srv.STATE.get('events', {}).values() if me == e['CreatedBy'] or me in e['Invited']]
    return res


METHODS['GetUserInvolvedData'] = GetUserInvolvedData
