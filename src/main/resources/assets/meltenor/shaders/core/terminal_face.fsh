#version 150
uniform sampler2D Sampler0;
uniform vec4 Rect;
uniform float Curve;
uniform float Scan;
uniform float Noise;
uniform float Glow;
uniform float FaceTime;
uniform float Boot;
uniform float Light;
uniform vec2 Texel;
uniform vec3 Back;
uniform vec4 Bezel;
in vec2 texCoord0;
out vec4 fragColor;
void main() {
    vec2 q = (texCoord0 - Rect.xy) / (Rect.zw - Rect.xy) * 2.0 - 1.0;
    q *= 1.0 + Curve * dot(q, q) * 0.1;
    float edge = max(abs(q.x), abs(q.y));
    if (edge > 1.0) { fragColor = vec4(Back, 1.0); return; }
    vec2 uv = mix(Rect.xy, Rect.zw, q * 0.5 + 0.5);
    vec3 c = texture(Sampler0, uv).rgb;
    vec3 g = texture(Sampler0, uv + vec2(Texel.x, 0.0)).rgb + texture(Sampler0, uv - vec2(Texel.x, 0.0)).rgb
        + texture(Sampler0, uv + vec2(0.0, Texel.y)).rgb + texture(Sampler0, uv - vec2(0.0, Texel.y)).rgb;
    c += g * 0.25 * Glow;
    c *= 1.0 - Scan * 0.5 * step(0.5, fract(uv.y / Texel.y * 0.5));
    c += Noise * 0.2 * (fract(sin(dot(uv, vec2(12.9898, 78.233)) + FaceTime) * 43758.5453) - 0.5);
    if (Bezel.w > 0.0 && edge > 1.0 - Bezel.w * Texel.x) c = Bezel.rgb;
    fragColor = vec4(mix(Back, c * Light, clamp(Boot, 0.0, 1.0)), 1.0);
}
