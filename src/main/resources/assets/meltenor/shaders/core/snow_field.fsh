#version 150
uniform vec4 Tint;
in vec2 texCoord0;
in float shown;
out vec4 fragColor;
void main() {
    float d = length(texCoord0 - 0.5) * 2.0;
    if (shown < 0.5 || d > 1.0) discard;
    fragColor = vec4(Tint.rgb, Tint.a * (1.0 - d));
}
