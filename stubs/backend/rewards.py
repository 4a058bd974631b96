# Part of the backend stand-in (see server.py): the reward points of each user, what they earn
# points for, and what points are spent on (recharges, gifts, cash), kept in the backend's state.
"""Rewards methods of the backend stand-in: methods(STATE) -> {name: handler(req, h)}."""
import json
import time

import groups  # its mqtt_publish

JOINING_BONUS = 100
# What each point-earning action (its token, as GetRewardPointsTokens hands them out) is worth, and the
# statistics row it counts under.
ACTIONS = {'EMAIL_INVITATION': (10, 'Invitation'), 'SMS_INVITATION': (10, 'Invitation'),
           'TWITTER_INVITATION': (10, 'Invitation'), 'FACEBOOK_INVITATION': (10, 'Invitation'),
           'SHARE_MEDIA_FACEBOOK': (5, 'Share'), 'SHARE_MEDIA_TWITTER': (5, 'Share'), 'SHARE_MEDIA_GPLUS': (5, 'Share'),
           'SHARE_MEDIA_LINKEDIN': (5, 'Share'), 'SHARE_MEDIA_TUMBLR': (5, 'Share'),
           'DAILY_CHAT': (2, 'DailyChat'), 'PROFILE_PIC': (5, 'ProfilePic'), 'STATUS_UPDATE': (2, 'Status'),
           'FRIEND_INSTALL': (20, 'FriendInstall')}
GIFTS = [{'ID': '1', 'GIFT_NAME': 'Movie ticket', 'LOGO_PATH': '', 'REWARD_POINTS': '150', 'WORTH': '200'},
         {'ID': '2', 'GIFT_NAME': 'Coffee voucher', 'LOGO_PATH': '', 'REWARD_POINTS': '60', 'WORTH': '100'},
         {'ID': '3', 'GIFT_NAME': 'Headphones', 'LOGO_PATH': '', 'REWARD_POINTS': '900', 'WORTH': '1500'}]
CASH = [{'ID': '11', 'REWARD_POINTS': '50', 'CASH_AMOUNT': '10'},
        {'ID': '12', 'REWARD_POINTS': '100', 'CASH_AMOUNT': '25'},
        {'ID': '13', 'REWARD_POINTS': '500', 'CASH_AMOUNT': '150'}]
CODES = {'PREPAID': [('Airtel', 'AT'), ('Vodafone', 'VF'), ('BSNL', 'BS')],
         'POSTPAID': [('Airtel Postpaid', 'APOS'), ('Vodafone Postpaid', 'VPOS')],
         'DTH': [('Tata Sky', 'TS'), ('Dish TV', 'DT')],
         'DATACARD': [('Airtel Data', 'AD'), ('Reliance NetConnect', 'RN')],
         'CIRCLES': [('Andhra Pradesh', '13'), ('Delhi', '10'), ('Mumbai', '3')]}


# The services grid of the Menu tab (LetchatMenu in the RegisterUser answer): key, name and icon.
MENU = [('pnp', 'Prepaid / Postpaid'), ('pb', 'Pay Bills'), ('bp', 'Bank Payment'), ('dv', 'Digital Voucher'),
        ('in', 'Insurance'), ('em', 'E-Mall'), ('mb', 'Make Booking'), ('sc', 'Send Coin'), ('lp', 'LetPay QR')]


def points_account(STATE, req):
    """The points account of the request's MobileNo (made on first use, with the joining bonus)."""
    mobile = str(req.get('MobileNo') or req.get('MOBILE_NO') or '').strip()
    if not mobile:
        return None
    acc = STATE.setdefault('rewards', {}).get(mobile)
    if acc is None:
        acc = {'points': JOINING_BONUS, 'cash': 0, 'earned': {'JoiningBonus': JOINING_BONUS}, 'dates': {'JoiningBonus': now()},
               'redeemed_points': 0, 'redeemed_cash': 0, 'availed': [], 'last': {}}
        STATE['rewards'][mobile] = acc
    return acc


def with_menu(register, STATE):
    """RegisterUser that also hands a newly registered user the services menu and the points of the joining bonus."""
    def RegisterUser(req, h):
        out = register(req, h)
        if isinstance(out, dict) and out.get('Status') == 'Success':
            out['LetchatMenu'] = [{'key': k, 'menu_name': n, 'icon': ''} for k, n in MENU]
            acc = points_account(STATE, req)
            if acc:
                out['TTLPOINTS'] = str(acc['points'])
        return out
    return RegisterUser


# The partner pages the Menu tab opens under the configuration's HomePageURL (website + "/<page>").
PAGES = {'letchatvalue.php': ('LetChat values', 'One LetCoin is worth its listed value today; LetChat members pay and get paid '
                                                 'in LetCoin and LetPay at partner shops.')}


def page(name):
    """The HTML of a partner page, or None."""
    if name not in PAGES:
        return None
    title, text = PAGES[name]
    return '<html><head><title>%s</title></head><body><h1>%s</h1><p>%s</p></body></html>' % (title, title, text)


def now():
    return time.strftime('%Y-%m-%dT%H:%M:%S')  # the form rewards.Statistics and Redeem parse


def methods(STATE):
    def account(req):
        return points_account(STATE, req)

    def GetRewardPointsTokens(req, h):
        acc = account(req)
        if acc is None:
            return {'Status': 'Fail', 'Message': 'no MobileNo'}
        return {'Status': 'Success', 'TTLPOINTS': str(acc['points']), 'Tokens': {k: k for k in ACTIONS}}

    def UpdatePoints(req, h):
        acc = account(req)
        tok = str(req.get('Token') or '')
        if acc is None or tok not in ACTIONS:
            return {'Status': 'Fail', 'Message': 'unknown action', 'TTLPOINTS': str(acc['points']) if acc else '0'}
        pts, row = ACTIONS[tok]
        acc['points'] += pts
        acc['earned'][row] = acc['earned'].get(row, 0) + pts
        acc['dates'][row] = now()
        return {'Status': 'Success', 'TTLPOINTS': str(acc['points'])}

    def GetUserTopupInfo(req, h):
        acc = account(req)
        if acc is None:
            return {'STATUS': 'failure', 'MSG': 'no MobileNo'}
        return {'STATUS': 'success', 'SMSBALANCE': '0', 'TALKTIME_BAL': str(acc['cash']), 'TTLPOINTS': str(acc['points'])}

    def GetServiceCodes(req, h):
        return {k: [{'NAME': n, 'CODE': c} for n, c in v] for k, v in CODES.items()}

    def GetRecharge(req, h):
        acc = account(req)
        if acc is None:
            return {'STATUS': 'failure', 'TALKTIME_BAL': '0', 'MSG': 'Unknown user'}
        known = {c for v in CODES.values() for _, c in v}
        try:
            amount = float(req.get('Amount'))
        except (TypeError, ValueError):
            amount = 0
        msg = None
        if str(req.get('OperatorCode') or '') not in known:
            msg = 'Please select an operator'
        elif not str(req.get('RechargeTo') or '').isdigit():
            msg = 'Please enter a valid number'
        elif amount <= 0:
            msg = 'Please enter a valid amount'
        elif amount > acc['cash']:
            msg = 'Insufficient top-up balance'
        if msg:
            return {'STATUS': 'failure', 'TALKTIME_BAL': str(acc['cash']), 'MSG': msg}
        acc['cash'] -= amount
        acc['cash'] = int(acc['cash']) if acc['cash'] == int(acc['cash']) else acc['cash']
        acc['last'].update({'RecentRechargeDate': now(), 'LastRechargeNumber': str(req.get('RechargeTo')),
                            'LastRechargeType': str(req.get('ServiceType') or 'MOBILE')})
        return {'STATUS': 'success', 'TALKTIME_BAL': str(acc['cash']), 'MSG': 'Recharge successful'}

    def GetGifts(req, h):
        acc = account(req)
        if acc is None:
            return {'Status': 'Fail', 'GIFTS': []}
        gifts = [dict(g, AVAILED=g['ID'] in acc['availed']) for g in GIFTS]
        return {'Status': 'Success', 'RewardPoints': str(acc['points']), 'GIFTS': gifts}

    def GetMyCash(req, h):
        acc = account(req)
        return {'Status': 'Success' if acc else 'Fail', 'RewardPoints': str(acc['points'] if acc else 0), 'CASH': CASH}

    def RedeemPoints(req, h):
        acc = account(req)
        kind, item_id = str(req.get('Type') or ''), str(req.get('Id') or '')
        items = GIFTS if kind == 'redeemgifts' else CASH if kind == 'redeemcash' else []
        item = next((i for i in items if i['ID'] == item_id), None)
        if acc is None or item is None:
            return {'STATUS': 'failure', 'MSG': 'Unknown offer', 'TTLPOINTS': str(acc['points'] if acc else 0)}
        cost = int(item['REWARD_POINTS'])
        if cost > acc['points']:
            return {'STATUS': 'failure', 'MSG': 'Not enough points', 'TTLPOINTS': str(acc['points'])}
        acc['points'] -= cost
        acc['redeemed_points'] += cost
        acc['last'].update({'LastRedeemedPoints': str(cost), 'LastRedeemedPointsDate': now()})
        if kind == 'redeemgifts':
            acc['availed'].append(item_id)
            acc['last']['LastRedeemedPointsCashOrGift'] = item['GIFT_NAME']
        else:
            amount = int(item['CASH_AMOUNT'])
            acc['cash'] += amount
            acc['redeemed_cash'] += amount
            acc['last'].update({'LastRedeemedCash': str(amount), 'LastRedeemedPointsCashOrGift': 'Rs. %d cash' % amount})
        return {'STATUS': 'success', 'TTLPOINTS': str(acc['points'])}

    def GetStatistics(req, h):
        acc = account(req)
        if acc is None:
            return {'Status': 'Fail'}
        e, d, last = acc['earned'], acc['dates'], acc['last']
        out = {'Status': 'Success', 'TotalEarnedPoints': str(sum(e.values())), 'TotalEarnedCash': str(acc['redeemed_cash']),
               'RedeemedPoints': str(acc['redeemed_points']), 'RedeemedCash': str(acc['redeemed_cash']),
               'JoiningBonus': str(e.get('JoiningBonus', 0)), 'JoiningBonusDate': d.get('JoiningBonus', ''),
               'InstallationPoints': '0', 'InstallationDate': d.get('JoiningBonus', ''),
               'TryYourLuckCash': '0', 'TryYourLuckPoints': '0', 'DailyChatCash': '0',
               'LastTryYourLuckCashDate': '', 'LastTryYourLuckPointsDate': '', 'LastDailyChatCashDate': ''}
        for row, key, date in (('Invitation', 'InvitationPoints', 'LastInviteDate'), ('Share', 'SharingPoints', 'LastShareDate'),
                               ('DailyChat', 'DailyChatPoints', 'LastDailyChatPointsDate'),
                               ('FriendInstall', 'FriendInstallPoints', 'LastFriendInstallDate'),
                               ('ProfilePic', 'ProfilePicPoints', 'LastProfilePicDate'), ('Status', 'StatusPoints', 'LastStatusDate')):
            out[key], out[date] = str(e.get(row, 0)), d.get(row, '')
        for key in ('LastRedeemedCash', 'LastRedeemedPoints', 'RecentRechargeDate', 'LastRedeemedPointsDate',
                    'LastRechargeNumber', 'LastRechargeType', 'LastRedeemedPointsCashOrGift'):
            out[key] = last.get(key, '')
        out['LastdDayPoints'] = {'LastDay%sPts' % k: '0' for k in ('Facebook', 'GPlus', 'Twitter', 'LinkedIn', 'Tumbler', 'Invite',
                                                                   'DailyChat', 'FriendInstall', 'ProfilePic', 'Status', 'Share')}
        return out

    def SendServerNotice(req, h):
        """Operator call, sent by no app screen: a notice of the server to the user MobileNo, on their MQTT topic. Kind star,
        letcoin, newmember, otp or tac goes as {"Notice": {"kind", ...}} with the other fields as the app reads them
        (stardata, data, list: JSON; otp and tac: otp, otpcode, tac also appCode); Kind bonus as a commission message, a
        client chat from CLIENT/1 (LetChat) carrying bonusHtmlMesg (or linkUrl: a wallet table's JSON, and paymentType)."""
        o, kind = STATE['users'].get(str(req.get('MobileNo') or '')), str(req.get('Kind') or '')
        if not o or not o.get('Registered') or kind not in ('star', 'letcoin', 'newmember', 'otp', 'tac', 'bonus'):
            return {'Status': 'Fail'}
        fields = {k: v if isinstance(v, str) else json.dumps(v) for k, v in req.items() if k not in ('MobileNo', 'Kind')}
        mid, to = str(int(time.time() * 1000)), o.get('ImeiNo', '') + '/' + o['MobileNo']
        if kind == 'bonus':
            body = {'Message': dict({'message': 'Bonus and commission', 'messageId': mid, 'from': 'CLIENT/1', 'to': to,
                                     'type': 'text', 'file': '', 'chattype': 'CHAT_CLIENT_MESSAGES', 'date': now(),
                                     'clientName': 'LetChat', 'clientPic': ''}, **fields)}
        else:
            body = {'Notice': dict(fields, kind=kind)}
        groups.mqtt_publish(to, json.dumps(body))
        return {'Status': 'Success', 'MessageId': mid}

    return {f.__name__: f for f in (GetRewardPointsTokens, UpdatePoints, GetUserTopupInfo, GetServiceCodes, GetRecharge,
                                    GetGifts, GetMyCash, RedeemPoints, GetStatistics, SendServerNotice)}
