# Part of the backend stand-in (server.py): groups, kept in server.STATE['groups'] as the group objects
# GetUserInvolvedData hands to the app.
"""Group API methods. server.py registers METHODS; bind() hands over the server module (STATE, users, time)."""
import secrets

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
            'IsAdmin': 'true' if admin else 'false', 'DOB': u.get('DOB', ''), 'PrivacyLastseen': 'on',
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
    gid = secrets.token_hex(6)
    groups()[gid] = {'GROUP_ID': gid, 'GROUP_NAME': name, 'GROUP_ICON': str(req.get('GroupIcon') or ''),
                     'GROUP_TYPE': str(req.get('GroupType') or ''), 'CREATED_DATE': srv.now_str(),
                     'ADMIN_CONTACT_NO': u['MobileNo'], 'ADMIN_IMEINO': u.get('ImeiNo', ''), 'ADMIN_SIMNO': '',
                     'ADMIN_COUNTRY_CODE': u.get('CountryCode', ''), 'GROUP_MEMBERS': members}
    return {'Status': 'Success', 'GroupId': gid}


METHODS = {'CreateGroup': CreateGroup}
