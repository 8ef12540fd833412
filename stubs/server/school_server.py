#!/usr/bin/env python3
"""Stand-in for the school's REST server (https://api.schoolapp.example/app/v1/), which cannot be
had. Serves the actions whose answers the app reads (2 sign-in, 3 profile, 18/19/20 posts,
30 events, 40 lessons, 47 another user's profile, 50 sign-out, 123 new posts waiting) and the
files it downloads (photos, attachments), computed from data.json beside it and from what is
posted to it (kept in memory only). Point the app at it with -Dapi.url=http://127.0.0.1:PORT/.

Usage: python3 school_server.py PORT [--data FILE] [--page N]
"""
import argparse
import datetime
import json
import mimetypes
import os
import uuid
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, 'files')
PREFIX = '/app/v1/'


class ApiError(Exception):
    def __init__(self, code, message):
        Exception.__init__(self, message)
        self.code = code


class School:
    """The server's data: data.json plus what was posted and the tokens given out."""

    def __init__(self, path, page):
        with open(path, encoding='utf-8') as f:
            d = json.load(f)
        self.schools, self.groups, self.users = d['schools'], d['groups'], d['users']
        self.posts, self.events, self.lessons = d['posts'], d['events'], d['lessons']
        self.page = page
        self.tokens = {}  # authtoken -> userid
        self.last_doc = max(p['doc'] for p in self.posts) if self.posts else ''

    # --- helpers -------------------------------------------------------------------------------
    def auth(self, q):
        uid, token = need(q, 'userid'), need(q, 'authtoken')
        if self.tokens.get(token) != uid:
            raise ApiError(401, 'Invalid user or authtoken')
        return uid

    def photo_url(self, base, photo):
        return base + 'files/' + photo if photo else ''

    def name(self, uid):
        u = self.users[uid]['profile']
        return u['fname'] + ' ' + u['lname']

    def now_doc(self):
        """Server time (UTC) as dop, and a doc that is unique and grows, so text order is time order."""
        now = datetime.datetime.now(datetime.timezone.utc)
        doc = now.strftime('%Y-%m-%d %H:%M:%S.') + '%03d' % (now.microsecond // 1000)
        if doc <= self.last_doc:
            last = datetime.datetime.strptime(self.last_doc, '%Y-%m-%d %H:%M:%S.%f')
            later = last + datetime.timedelta(milliseconds=1)
            doc = later.strftime('%Y-%m-%d %H:%M:%S.') + '%03d' % (later.microsecond // 1000)
        self.last_doc = doc
        return now.strftime('%Y-%m-%d %H:%M:%S'), doc

    def user_object(self, uid, base):
        u = self.users[uid]
        return {'userid': uid, 'username': u['username'], 'type': u['type'], 'displayname': self.name(uid),
                'photo': self.photo_url(base, u['photo']), 'data': u['profile'],
                'schools': [dict(id=s, name=self.schools[s]['name'], area=self.schools[s]['area'])
                            for s in u['schools']],
                'forums': [dict(id=g, name=self.groups[g]['name'], schoolid=self.groups[g]['schoolid'])
                           for g in u['groups']],
                'featureapplicable': u['featureapplicable'], 'dom': u['dom']}

    def post_user(self, pid, base):
        """The users entry of an author or partner: a person, a group or a school."""
        if pid in self.users:
            u = self.users[pid]
            return dict(uid=pid, type=u['type'], htkn=u['htkn'], name=self.name(pid),
                        photo=self.photo_url(base, u['photo']), dom=u['dom'])
        other = self.groups.get(pid) or self.schools[pid]
        return dict(uid=pid, type='grp' if pid in self.groups else 'sch', htkn='', name=other['name'],
                    photo='', dom=other['dom'])

    def partner(self, p, uid):
        """The chat partner of a post as the user sees it: the other person, the group or the school."""
        return p['authorid'] if p['msgtype'] == 'pm' and p['partnerid'] == uid else p['partnerid']

    def visible(self, p, uid):
        u = self.users[uid]
        return (p['authorid'] == uid or (p['msgtype'] == 'pm' and p['partnerid'] == uid)
                or (p['msgtype'] == 'um' and p['partnerid'] in u['groups'])
                or (p['msgtype'] == 'em' and p['partnerid'] in u['schools']))

    def posts_answer(self, posts, uid, base, fetchedall=None):
        out, ids = [], []
        for p in sorted(posts, key=lambda p: p['doc']):
            partner = self.partner(p, uid)
            threads = sum(1 for c in self.posts if c['parentpostid'] == p['postid'])
            out.append(dict(p, partnerid=partner, threadcount=threads))
            ids += [i for i in dict.fromkeys((p['authorid'], partner)) if i not in ids]
        answer = {'status': 'success', 'users': [self.post_user(i, base) for i in ids], 'posts': out}
        if fetchedall is not None:
            answer['fetchedall'] = fetchedall
        return answer

    # --- actions -------------------------------------------------------------------------------
    def signin(self, q, base):  # action 2
        username, password = need(q, 'username'), need(q, 'password')
        uid = next((i for i, u in self.users.items() if u['username'] == username), None)
        if uid is None or self.users[uid]['password'] != password:
            raise ApiError(401, 'Invalid username or password')
        token = 't-%s-%s' % (uid, uuid.uuid4().hex[:12])
        self.tokens[token] = uid
        user = self.user_object(uid, base)
        user.update(authtoken=token, securitytoken='st-%s-%s' % (uid, uuid.uuid4().hex[:12]))
        return {'status': 'success', 'user': user}

    def profile(self, q, base):  # action 3
        return {'status': 'success', 'user': self.user_object(self.auth(q), base)}

    def get_posts(self, q, base):  # actions 18 and 19
        uid = self.auth(q)
        mine = sorted((p for p in self.posts if self.visible(p, uid)), key=lambda p: p['doc'])
        if 'partnerid' in q:  # one conversation (the chat screen)
            mine = [p for p in mine if self.partner(p, uid) == q['partnerid'] and q.get('msgtype', p['msgtype']) == p['msgtype']]
        if 'opostdom' in q:  # 19: the newest page of those older than the oldest the app has
            older = [p for p in mine if p['doc'] < q['opostdom']]
            return self.posts_answer(older[-self.page:], uid, base, len(older) <= self.page)
        lastdop, lpostdom = q.get('lastdop', ''), q.get('lpostdom', '')
        if lastdop == '' and lpostdom == '':  # 18, first fetch: the newest page
            return self.posts_answer(mine[-self.page:], uid, base, len(mine) <= self.page)
        return self.posts_answer([p for p in mine if p['dop'] > lastdop and p['doc'] > lpostdom], uid, base)

    def send_post(self, q, base):  # action 20
        uid = self.auth(q)
        postid, partner, msgtype = need(q, 'postid'), need(q, 'partnerid'), need(q, 'msgtype')
        kinds = {'pm': self.users, 'um': self.groups, 'em': self.schools}
        if msgtype not in kinds or partner not in kinds[msgtype]:
            raise ApiError(400, 'Unknown partner')
        dop, doc = self.now_doc()
        schools = self.users[uid]['schools']
        post = dict(postid=postid, authorid=uid, partnerid=partner, msgtype=msgtype,
                    entityid=schools[0] if schools else '', parentpostid='', dop=dop, doc=doc,
                    data=dict(text=need(q, 'text'), links=[], attachments=[], subject='', reference='', target=[]))
        self.posts = [p for p in self.posts if p['postid'] != postid] + [post]
        return self.posts_answer([post], uid, base)

    def get_events(self, q, base):  # action 30
        self.auth(q)
        return {'status': 'success', 'events': sorted(self.events, key=lambda e: e['startdate'])}

    def get_lessons(self, q, base):  # action 40: the lessons of the grades the user is concerned with
        u = self.users[self.auth(q)]
        grades = None  # a teacher gets them all
        if u['type'] == 'pt':
            grades = {self.users[k]['profile']['grade'] for k in u.get('children', [])}
        elif u['type'] == 'st':
            grades = {u['profile']['grade']}
        lessons = [l for l in self.lessons if grades is None or l['grade'] in grades]
        return {'status': 'success', 'dom': max([l['dom'] for l in lessons] or ['']), 'lessons': lessons}

    def other_user(self, q, base, uid):  # action 47
        self.auth(q)
        if uid not in self.users:
            raise ApiError(404, 'Unknown user')
        u = self.users[uid]
        prof = u['profile']
        profile = dict(id=uid, fname=prof['fname'], lname=prof['lname'], photo=self.photo_url(base, u['photo']),
                       htkn=u['htkn'])
        answer = {'status': 'success', 'type': u['type'], 'dom': u['dom'], 'profile': profile}

        def school(s, **rest):
            return dict(rest, school=self.schools[s]['name'], area=self.schools[s]['area'])

        def forums(who, s):
            return [dict(name=self.groups[g]['name']) for g in self.users[who]['groups']
                    if self.groups[g]['schoolid'] == s]

        def child_profile(k):
            p = self.users[k]['profile']
            return dict(fname=p['fname'], lname=p['lname'], gender=p['gender'])

        if u['type'] == 'skt':
            profile['forums'] = [dict(schoolname=self.schools[s]['name'], area=self.schools[s]['area'],
                                      fdata=[dict(subject=u['subjects'].get(g, ''), name=self.groups[g]['name'])
                                             for g in u['groups'] if self.groups[g]['schoolid'] == s])
                                 for s in u['schools']]
        elif u['type'] == 'pt':
            profile.update({k: prof.get(k, '') for k in ('homemaker', 'industry', 'company', 'education')})
            kids = u.get('children', [])
            answer['children'] = [school(s, children=[dict(profile=child_profile(k), forums=forums(k, s))
                                                      for k in kids if s in self.users[k]['schools']])
                                  for s in sorted({s for k in kids for s in self.users[k]['schools']})]
        else:
            profile['schoolchildren'] = [school(s, child_profile=child_profile(uid), child_forums=forums(uid, s))
                                         for s in u['schools']]
        return answer

    def signout(self, q, base):  # action 50
        self.auth(q)
        del self.tokens[q['authtoken']]
        return {'status': 'success'}

    def new_post(self, q, base):  # action 123
        uid = self.auth(q)
        lpostdom = q.get('lpostdom', '')
        return {'status': 'success', 'newpost': any(self.visible(p, uid) and p['doc'] > lpostdom for p in self.posts)}


def need(q, key):
    if key not in q:
        raise ApiError(400, 'Missing parameter: ' + key)
    return q[key]


class Handler(BaseHTTPRequestHandler):
    school = None
    routes = {('POST', 'signin/'): School.signin, ('GET', 'profile/'): School.profile,
              ('GET', 'posts/'): School.get_posts, ('POST', 'posts/'): School.send_post,
              ('GET', 'events/'): School.get_events, ('GET', 'lessons'): School.get_lessons,
              ('POST', 'signout/'): School.signout, ('GET', 'newpost'): School.new_post}

    def handle_request(self, method):
        url = urlsplit(self.path)
        base = 'http://%s%s' % (self.headers.get('Host', self.server.server_address[0]), PREFIX)
        # GET/DELETE send the params as a query; POST and PUT as a body, read only when declared a form
        form = url.query
        if method in ('POST', 'PUT'):
            form = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8')
            if not self.headers.get('Content-Type', '').startswith('application/x-www-form-urlencoded'):
                form = ''
        q = {k: v[0] for k, v in parse_qs(form, keep_blank_values=True).items()}
        path = unquote(url.path[len(PREFIX):]) if url.path.startswith(PREFIX) else None
        try:
            if path is not None and path.partition('/')[0] in ('files', 'postfiles') and method == 'GET':
                return self.send_file(path.partition('/')[2])  # photos and post attachments
            if path is not None and path.startswith('users/') and method == 'GET' and len(path) > 6:
                return self.send_json(200, self.school.other_user(q, base, path[6:]))
            action = self.routes.get((method, path))
            if action is None:
                raise ApiError(404, 'Unknown path: %s %s' % (method, url.path))
            self.send_json(200, action(self.school, q, base))
        except ApiError as e:
            self.send_json(e.code, {'status': 'error', 'message': str(e)})
        except Exception as e:  # a fault of the stand-in itself
            self.send_json(500, {'status': 'error', 'message': repr(e)})

    def send_json(self, code, body):
        data = json.dumps(body).encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def send_file(self, name):
        path = os.path.realpath(os.path.join(FILES, name))
        if not path.startswith(FILES + os.sep) or not os.path.isfile(path):
            raise ApiError(404, 'No such file: ' + name)
        with open(path, 'rb') as f:
            data = f.read()
        self.send_response(200)
        self.send_header('Content-Type', mimetypes.guess_type(path)[0] or 'application/octet-stream')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.handle_request('GET')

    def do_POST(self):
        self.handle_request('POST')

    def do_PUT(self):
        self.handle_request('PUT')

    def do_DELETE(self):
        self.handle_request('DELETE')


def main():
    parser = argparse.ArgumentParser(description='Stand-in for the school REST server.')
    parser.add_argument('port', type=int)
    parser.add_argument('--data', default=os.path.join(HERE, 'data.json'))
    parser.add_argument('--page', type=int, default=20, help='posts per page (actions 18 and 19)')
    args = parser.parse_args()
    Handler.school = School(args.data, args.page)
    server = HTTPServer(('127.0.0.1', args.port), Handler)
    print('School server stand-in on http://127.0.0.1:%d%s' % (args.port, PREFIX), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
