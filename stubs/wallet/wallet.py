# Stands in for the two payment services of the wallet screens, which cannot be had here: the
# LetPay wallet (POST /wallet/<method>) and the LetCoin service (POST /coin/<method>), served by the
# backend stand-in. A plain stand-in: it keeps one account of each kind, checks logins, sessions,
# one-time codes and transaction passwords against them, lists countries, operators, amounts and
# banks, and answers every payment or transfer as not paid. Only a test may make payments go through,
# by creating the file "wallet-paid" in the backend's data folder.
"""Wallet and LetCoin stand-in: answer(service, method, fields, data_dir) -> JSON-able dict."""
import os
import random
import secrets

WALLET_ACCOUNT = {'username': 'letpay-user', 'password': 'letpay-pass', 'transaction_password': '2468',
                  'user_id': '5001', 'user_name': 'LetPay User', 'user_pw_value': '250.00', 'balance': '250.00',
                  'country': 'Malaysia'}
COIN_ACCOUNT = {'email': 'coin@letchat.example', 'password': 'coin-pass', 'user_id': '7001', 'countryid': '129',
                'total_coins': '120', 'coin_rate': '0.25'}
COUNTRIES = [{'country_name': 'Malaysia', 'dialing_code': '60', 'currency_code': 'MYR', 'image_path': ''},
             {'country_name': 'Indonesia', 'dialing_code': '62', 'currency_code': 'IDR', 'image_path': ''}]
# what each screen asks the operators for (telcos_type): mobile operators, billers, voucher brands, insurers
TELCOS = {'Malaysia': [('11', 'Celcom'), ('12', 'Digi'), ('13', 'Maxis')],
          'Indonesia': [('21', 'Telkomsel'), ('22', 'Indosat'), ('23', 'Indonesia Pln')]}
PAYEES = {'paybills': {'Malaysia': [('31', 'Tenaga Nasional'), ('32', 'Air Selangor'), ('33', 'Unifi')],
                       'Indonesia': [('41', 'PLN Postpaid'), ('42', 'Telkom')]},
          'digital_voucher': {'Malaysia': [('51', 'Steam Wallet'), ('52', 'Google Play')],
                              'Indonesia': [('61', 'Google Play')]},
          'insurance': {'Malaysia': [('71', 'Etiqa Takaful'), ('72', 'Allianz')], 'Indonesia': [('81', 'Prudential')]}}
AMOUNTS = ['10', '30', '50', '100']
BANKS = [{'id': '1', 'bank_name': 'Maybank', 'country': 'Malaysia', 'country_code': 'MY', 'country_mobile_code': '60'},
         {'id': '2', 'bank_name': 'CIMB Bank', 'country': 'Malaysia', 'country_code': 'MY', 'country_mobile_code': '60'}]
SESSIONS = {}   # auth_key -> (service, user_id)
OTPS = {}       # e-mail or user id -> code sent
OUTBOX = []     # the one-time codes "sent" by e-mail


def paid(data_dir):
    return os.path.exists(os.path.join(data_dir, 'wallet-paid'))


def fail(message, status='failure'):
    return {'status': status, 'message': message}


def session(service, f):
    return SESSIONS.get(str(f.get('auth_key') or '')) == (service, str(f.get('user_id') or ''))


def send_code(to):
    OTPS[to] = '%06d' % random.randint(0, 999999)
    OUTBOX.append({'to': to, 'text': 'Your verification code is ' + OTPS[to]})
    return OTPS[to]


def wallet(method, f, data_dir):
    a = WALLET_ACCOUNT
    if method == 'app-check-auth':
        if f.get('username') != a['username'] or f.get('password') != a['password']:
            return fail('Invalid username or password')
        key = secrets.token_hex(16)
        SESSIONS[key] = ('wallet', a['user_id'])
        if f.get('api_type') == 'letpay':
            send_code(a['user_id'])
            return {'status': 'success', 'user_id': a['user_id'], 'auth_key': key}
        return {'status': 'success', 'data': {
            'user_id': a['user_id'], 'auth_key': key, 'user_name': a['user_name'], 'user_pw_value': a['user_pw_value'],
            'today_user_pw_values': {'balance': a['balance']}, 'countries_list': COUNTRIES,
            'malaysia_currency_calc_val': 4.2}}
    if method == 'app-forgot-password':
        if f.get('username') != a['username']:
            return fail('No account with this user name', 'password_error')
        OUTBOX.append({'to': a['username'], 'text': 'Password reset link for ' + a['username']})
        return {'status': 'success', 'message': 'A password reset link has been sent to your e-mail.'}
    if not session('wallet', f):
        return fail('Session Expired', 'session_expire')
    if method == 'app-get-telcos':
        country = f.get('country_name') or ''
        c = next((c for c in COUNTRIES if c['country_name'].lower() == country.lower()), None)
        if c is None:
            return fail('No operators in ' + country)
        names = PAYEES.get(f.get('telcos_type'), TELCOS)[c['country_name']]
        return {'status': 'success', 'country_info': {'dialing_code': c['dialing_code'], 'currency_code': c['currency_code']},
                'telcos_list': [{'id': i, 'text': t, 'image_path': ''} for i, t in names]}
    if method == 'app-get-denominations':
        tid = str(f.get('telcos_id') or '')
        if not any(tid == i for ts in [*TELCOS.values()] + [v for p in PAYEES.values() for v in p.values()] for i, _ in ts):
            return fail('Unknown operator')
        return {'status': 'success', 'denominations': [
            {'id': tid + str(n), 'pid': 'P' + tid, 'rm': rm, 'pv': '%.2f' % (float(rm) * 1.02), 'tto_id': tid}
            for n, rm in enumerate(AMOUNTS)]}
    if method == 'app-get-banks':
        return {'status': 'success', 'banks': BANKS, 'minimum_rm_value': 10, 'bank_amount_calculate_value': 4.2,
                'service_charge_percentage': 2}
    if method in ('app-proceed-to-payment', 'app-proceed-to-bank-payment'):
        if f.get('transaction_password') != a['transaction_password']:
            return fail('Invalid transaction password')
        if not paid(data_dir):
            return fail('Payment not made: the payment service stand-in takes no payments.', 'error')
        return {'status': 'success', 'message': 'Payment successful', 'wallet_balance': a['balance'],
                'today_purchase': {'balance': a['balance']}}
    if method == 'letpay-check-token-service':
        if f.get('otp_code') != OTPS.get(a['user_id']):
            return fail('Wrong verification code', 'wrong_otp')
        return {'status': 'success', 'purchase_wallet': a['balance'], 'bonus_wallet': '0.00', 'point_value_rate': 1.0,
                'available_wallet_types': [{'wallet_key': 'purchase_wallet', 'wallet_name': 'Purchase wallet'},
                                           {'wallet_key': 'bonus_wallet', 'wallet_name': 'Bonus wallet'}]}
    if method == 'letpay-amount-check-service':
        try:
            amount = float(f.get('inputamount'))
        except (TypeError, ValueError):
            return fail('Invalid amount', 'invalid_parameters')
        return {'status': 'success', 'points_will_detect_from_wallet': '%.2f' % amount, 'currency_code_value': 'MYR'}
    if method in ('letpay-pay-and-transfer-service', 'letcoin-to-letpay-pay-and-transfer-service'):
        if f.get('select_wallet') not in ('purchase_wallet', 'bonus_wallet'):
            return fail('Choose a wallet', 'wrong_wallet')
        if not paid(data_dir):
            return fail('Transfer not made: the payment service stand-in takes no payments.')
        return {'status': 'success', 'message': 'Transfer successful'}
    return fail('unknown method', 'error')


def coin(method, f, data_dir):
    a = COIN_ACCOUNT
    if method == 'app-send-otptouser':
        if f.get('email') != a['email']:
            return fail('No LetCoin account with this e-mail')
        return {'status': 'success', 'message': 'A verification code has been sent to your e-mail.',
                'verification_code': send_code(a['email'])}
    if method == 'app-check-auth':
        if f.get('email') != a['email'] or f.get('password') != a['password']:
            return fail('Invalid e-mail or password')
        if 'userotp' in f and f.get('userotp') != OTPS.get(a['email']):
            return fail('Wrong verification code', 'failed')
        key = secrets.token_hex(16)
        SESSIONS[key] = ('coin', a['user_id'])
        return {'status': 'success', 'total_coins': a['total_coins'], 'coin_rate': a['coin_rate'],
                'total_coins_value': '%.2f' % (float(a['total_coins']) * float(a['coin_rate'])), 'auth_key': key,
                'userinfo': {'user_id': a['user_id'], 'countryid': a['countryid']}}
    if method == 'app-user-forgotPassword':
        if f.get('email') != a['email']:
            return fail('No LetCoin account with this e-mail', 'password_error')
        OUTBOX.append({'to': a['email'], 'text': 'Password reset link for ' + a['email']})
        return {'status': 'success', 'message': 'A password reset link has been sent to your e-mail.'}
    if not session('coin', f):
        return fail('Session Expired', 'session_expired')
    try:
        amount = float(f.get('amount'))
    except (TypeError, ValueError):
        return fail('Invalid amount', 'invalid_parameters')
    if method in ('appUserDeductedCoins', 'appLetPayQRcodeToLetcoinUserDeductedCoins'):
        return {'status': 'success', 'deducted_coins': '%.2f' % (amount / float(a['coin_rate'])), 'currency_code': 'USD'}
    if method in ('app-buycoins', 'appLetpayQRcodeToLetcoin'):
        if not paid(data_dir):
            return fail('Payment not made: the payment service stand-in takes no payments.')
        return {'status': 'success', 'message': 'Payment successful'}
    return fail('unknown method', 'error')


def answer(service, method, fields, data_dir):
    return (wallet if service == 'wallet' else coin)(method, fields, data_dir)
