-- Local XMPP server for runs and tests. Started by stubs/start, which sets STUBS_DIR.
local stubs = ENV_STUBS_DIR or error("STUBS_DIR is not set: start with stubs/start")
local run = stubs .. "/run/prosody"

run_as_root = true
data_path = run .. "/data"
pidfile = stubs .. "/run/prosody.pid"
plugin_paths = { stubs .. "/prosody" }
log = { info = run .. "/prosody.log" }
certificates = run .. "/certs"

interfaces = { "127.0.0.1" }
local_interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
c2s_direct_tls_ports = {}
s2s_ports = {}
legacy_ssl_ports = {}
component_ports = {}
http_ports = { 15280 }
http_interfaces = { "127.0.0.1" }
https_ports = {}
https_interfaces = {}
http_default_host = "www.chatservice.example"

admins = {}

modules_enabled = {
	"roster"; "saslauth"; "disco"; "carbons"; "private"; "vcard_legacy";
	"version"; "uptime"; "time"; "ping"; "register"; "mam"; "offline";
	"posix"; "http"; "local_api";
}
modules_disabled = { "s2s"; "tls" }

c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true

archive_expires_after = "never"
default_archive_policy = true

storage = "sql"
sql = { driver = "SQLite3", database = run .. "/data/prosody.sqlite" }

VirtualHost "www.chatservice.example"

Component "conference.chatserver.example" "muc"
	modules_enabled = { "local_rooms" }
	local_rooms_file = stubs .. "/rooms.txt"
	restrict_room_creation = false
