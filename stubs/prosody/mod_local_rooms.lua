-- Creates the rooms listed in local_rooms_file on this MUC component, persistent and public.
-- One room a line: the room's node, then its display name; '#' starts a comment.

local muc = module:depends("muc");
local rooms_file = module:get_option_path("local_rooms_file", "rooms.txt", "config");

local function read_rooms()
	local rooms = {};
	local f, err = io.open(rooms_file);
	if not f then
		module:log("error", "Cannot read %s: %s", rooms_file, err);
		return rooms;
	end
	for line in f:lines() do
		line = line:gsub("#.*$", ""):match("^%s*(.-)%s*$");
		if line ~= "" then
			local node, name = line:match("^(%S+)%s*(.*)$");
			table.insert(rooms, { node = node:lower(), name = name ~= "" and name or node });
		end
	end
	f:close();
	return rooms;
end

local function create_rooms()
	for _, entry in ipairs(read_rooms()) do
		local jid = entry.node .. "@" .. module.host;
		local room = muc.get_room_from_jid(jid);
		if not room then
			local err;
			room, err = muc.create_room(jid);
			if not room then
				module:log("error", "Cannot create room %s: %s", jid, tostring(err));
			end
		end
		if room then
			room:set_name(entry.name);
			room:set_persistent(true);
			room:set_public(true);
			room:save(true);
			module:log("info", "Room %s (%s) ready", jid, entry.name);
		end
	end
end

if prosody.start_time then
	create_rooms();
else
	module:hook_global("server-started", create_rooms);
end
