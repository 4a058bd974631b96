# Part of the backend stand-in (server.py): stands in for the Sinch cloud, which cannot be had here.
"""Call signalling between the app's calling clients (stubs/java/com/sinch/android/rtc/SinchClient).

SinchSend (From, To, Signal): keeps the signal (JSON: type call|answer|hangup, callId, from, video,
cause) for the user To, a registered mobile number; an invite ("call") also wakes the callee's phone
by push {"sinch": <signal>}. A callee that is not a registered user answers Fail.
SinchPoll (User): hands out, and forgets, the signals kept for that user.
"""
import json

srv = None


def bind(server):
    global srv
    srv = server


def SinchSend(req, h):
    to = str(req.get('To') or '').strip()
    u = srv.STATE['users'].get(to)
    if not u:
        return {'Status': 'Fail', 'Message': 'not a registered user'}
    signal = str(req.get('Signal') or '')
    srv.STATE.setdefault('sinch', {}).setdefault(to, []).append(json.loads(signal))
    if json.loads(signal).get('type') == 'call':
        srv.queue_push(u.get('PushToken'), {'sinch': signal})
    return {'Status': 'Success'}


def SinchPoll(req, h):
    return srv.STATE.setdefault('sinch', {}).pop(str(req.get('User') or '').strip(), [])


METHODS = {f.__name__: f for f in (SinchSend, SinchPoll)}
