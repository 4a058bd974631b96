# Part of the backend stand-in (server.py): the sticker market.
"""The sticker catalogue: packs (categories) with their logo, banner and stickers as plain one-colour
PNG placeholders under STICKER_FILES/, free or paid. A paid pack is a purchase; the purchase stand-in
answers unpaid, so for a user a pack is "purchased" only when STATE['sticker_purchases'] lists it.
"""
import os

srv = None

# (id, name, description, colour, free/paid, cost, is default, is new, sticker count)
PACKS = [(1, 'Smileys', 'Round faces for every mood', '#FFC107', 'free', '', 'true', 'false', 4),
         (2, 'Animals', 'Cats, dogs and friends', '#8BC34A', 'free', '', 'false', 'true', 4),
         (3, 'Gold', 'Shiny premium stickers', '#FF9800', 'paid', '0.99', 'false', 'false', 3)]


def bind(server):
    global srv
    srv = server


def sticker_file(name, color, size):
    """STICKER_FILES/<name>.png, made on first use; returns its path under the storage root."""
    folder = os.path.join(srv.FILES, 'STICKER_FILES')
    os.makedirs(folder, exist_ok=True)
    full = os.path.join(folder, name + '.png')
    if not os.path.exists(full):
        with open(full, 'wb') as f:
            f.write(srv.png(color, *size))
    return 'STICKER_FILES/' + name + '.png'


def GetAllStickers(req, h):
    """Every pack with its stickers; FREE_PAID is "purchased" for the packs this user bought."""
    u = srv.user_of(req)
    if not u:
        return {'STATUSDESC': {'STATUSINFO': [{'STATUS': 'Unknown user'}]}}
    bought = srv.STATE.get('sticker_purchases', {}).get(u['MobileNo'], [])
    out = []
    for cid, name, desc, color, free_paid, cost, default, new, count in PACKS:
        stickers = [{'STICKER_ID': cid * 100 + i, 'STICKER_NAME': '%s %d' % (name, i), 'DESCRIPTION': name,
                     'FILE_PATH': sticker_file('%d_%d' % (cid, i), color, (64, 64))} for i in range(1, count + 1)]
        out.append({'CATEGORY_ID': cid, 'CATEGORY_NAME': name, 'CATEGORY_DESCRIPTION': desc,
                    'LOGO_PATH': sticker_file('%d_logo' % cid, color, (48, 48)), 'STICKERS_COUNT': count,
                    'BANNER_PATH': sticker_file('%d_banner' % cid, color, (320, 100)),
                    'FREE_PAID': 'purchased' if cid in bought else free_paid, 'COST': cost, 'IsNew': new,
                    'IS_DEFAULT': default, 'STICKERS_SIZE': '%d KB' % count, 'STICKERS_LIST': stickers})
    return {'STICKERS_INFO': out}


def UpdateStickerPurchaseForUser(req, h):
    """The purchase of a paid pack: the payment stand-in answers unpaid, so nothing is bought."""
    return {'STATUS': 'Payment not completed'}


METHODS = {f.__name__: f for f in (GetAllStickers, UpdateStickerPurchaseForUser)}
