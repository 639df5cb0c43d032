#version 150
uniform sampler2D Sampler0;
uniform vec4 Tint;
uniform vec2 Texel;
in vec2 texCoord0;
out vec4 fragColor;
void main() {
    float a = texture(Sampler0, texCoord0).a;
    float n = max(max(texture(Sampler0, texCoord0 + vec2(Texel.x, 0.0)).a, texture(Sampler0, texCoord0 - vec2(Texel.x, 0.0)).a),
        max(texture(Sampler0, texCoord0 + vec2(0.0, Texel.y)).a, texture(Sampler0, texCoord0 - vec2(0.0, Texel.y)).a));
    float ink = max(a * 0.35, clamp(n - a, 0.0, 1.0));
    if (ink <= 0.0) discard;
    fragColor = vec4(Tint.rgb, Tint.a * ink);
}
