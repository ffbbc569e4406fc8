-- HTTP endpoints on 127.0.0.1 for the local web API (stubs/server/api.py):
--   POST /local_api/register  user=&password=   creates the account on this host
--   GET  /local_api/sessions[?user=]             connected resources with their presence

local usermanager = require "core.usermanager";
local json = require "util.json";
local formdecode = require "util.http".formdecode;
local nodeprep = require "util.encodings".stringprep.nodeprep;

local host = module.host;
local allowed_ips = { ["127.0.0.1"] = true, ["::1"] = true };

local function answer(event, code, body)
	event.response.status_code = code;
	event.response.headers.content_type = "application/json";
	return json.encode(body);
end

local function params(event)
	local request = event.request;
	local form = {};
	if request.url.query then
		for k, v in pairs(formdecode(request.url.query) or {}) do
			if type(k) == "string" then form[k] = v; end
		end
	end
	if request.body and #request.body > 0 then
		for k, v in pairs(formdecode(request.body) or {}) do
			if type(k) == "string" then form[k] = v; end
		end
	end
	return form;
end

local function guarded(handler)
	return function(event)
		if not allowed_ips[event.request.ip] then
			return answer(event, 403, { success = "false", message = "forbidden" });
		end
		return handler(event, params(event));
	end
end

local function presence_status(presence)
	local show = presence:get_child_text("show");
	if show == "away" or show == "xa" then
		return "Away";
	elseif show == "dnd" then
		return "Do Not Disturb";
	end
	return "Online";
end

local function user_sessions(username, user)
	local list = {};
	for resource, session in pairs(user.sessions or {}) do
		if session.presence and session.presence.attr.type == nil then
			table.insert(list, {
				username = username;
				resource = resource;
				sessionId = session.full_jid;
				presenceStatus = presence_status(session.presence);
				presenceMessage = session.presence:get_child_text("status") or "";
			});
		end
	end
	return list;
end

module:depends("http");
module:provides("http", {
	default_path = "/local_api";
	route = {
		["POST /register"] = guarded(function(event, form)
			local username = form.user and nodeprep(form.user);
			local password = form.password;
			if not username or username == "" or not password or password == "" then
				return answer(event, 400, { success = "false", message = "user and password are required" });
			end
			if usermanager.user_exists(username, host) then
				return answer(event, 200, { success = "true", created = false, message = "User already exists" });
			end
			local ok, err = usermanager.create_user(username, password, host);
			if not ok then
				return answer(event, 500, { success = "false", message = tostring(err) });
			end
			module:log("info", "Registered %s@%s for the web API", username, host);
			return answer(event, 200, { success = "true", created = true, message = "User registered" });
		end);
		["GET /sessions"] = guarded(function(event, form)
			local users = prosody.hosts[host].sessions or {};
			local list = {};
			if form.user and form.user ~= "" then
				local username = nodeprep(form.user);
				if username and users[username] then
					list = user_sessions(username, users[username]);
				end
			else
				for username, user in pairs(users) do
					for _, s in ipairs(user_sessions(username, user)) do
						table.insert(list, s);
					end
				end
			end
			return answer(event, 200, { success = "true", sessions = list });
		end);
	};
});
