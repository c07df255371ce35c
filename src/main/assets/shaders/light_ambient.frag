#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
// lightmap drawn with the world camera, so a screen position reads its own light
uniform sampler2D u_lightmap;
uniform vec2 resolution;
uniform float light_intensity;
// bottom ambient colour, and bottom minus top
uniform vec3 ambientCB;
uniform vec3 ambientCD;

void main() {
	vec4 color = v_color * texture2D(u_texture, v_texCoords);
	vec2 uv = gl_FragCoord.xy / resolution;
	vec3 ambient = ambientCB - ambientCD * uv.y;
	vec3 light = texture2D(u_lightmap, uv).rgb * light_intensity;
	gl_FragColor = vec4(color.rgb * (ambient + light), color.a);
}
